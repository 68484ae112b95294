package com.ibbhub.adapterdelegate;

import java.util.List;

/**
 * Stand-in for com.ibbhub.adapterdelegate.ListDelegationAdapter (not served by the registry):
 * hands on to com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter, which gives the same
 * delegatesManager field and setItems, and picks a delegate per item.
 */
public class ListDelegationAdapter<T extends List<?>> extends com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<T> {
}
