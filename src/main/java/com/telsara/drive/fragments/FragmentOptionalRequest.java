package com.telsara.drive.fragments;

/**
 * Use this class for slides that can be tolerant to policy not respected.
 */
public class FragmentOptionalRequest extends FragmentRequestPermissionsBase {
}
