// Stand-in for Google Play services' error: needs repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
