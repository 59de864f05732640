package com.lorsavio.libs.core.view.recyclerview;

/**
 * RecyclerView set-up helpers (initLinearV / initLinearH / initGrid), shared with corelib.
 */
public class RecyclerViewUtil extends com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil {
}
