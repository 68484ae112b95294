package com.ibbhub.adapterdelegate;

/**
 * Stand-in for com.ibbhub.adapterdelegate.AdapterDelegate (not served by the registry): hands on
 * to com.hannesdorfmann.adapterdelegates4.AdapterDelegate, which has the same members
 * (isForViewType, onCreateViewHolder, onBindViewHolder(items, position, holder, payloads)) and
 * does the work.
 */
public abstract class AdapterDelegate<T> extends com.hannesdorfmann.adapterdelegates4.AdapterDelegate<T> {
}
