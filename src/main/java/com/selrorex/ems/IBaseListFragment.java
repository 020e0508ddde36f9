package com.selrorex.ems;

/** What a list adapter reports back to the fragment that shows it. */
public interface IBaseListFragment<T> {
    void onItemClick(int position, T item);

    void onListSizeResponse(int size);
}
