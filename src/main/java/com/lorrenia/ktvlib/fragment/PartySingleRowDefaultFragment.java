/*
 * Adds no members; all behavior comes from PartySingleRowFragment.
 */
package com.lorrenia.ktvlib.fragment;

public class PartySingleRowDefaultFragment extends PartySingleRowFragment {
}
