package com.lorsavio.libs.core.view.recyclerview.adapter;

/**
 * One row type of a {@link CoreListAdapter}; see the corelib ItemViewDelegate for the contract.
 */
public abstract class ItemViewDelegate<T>
        extends com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate<T> {
}
