package com.tortara.home;

/**
 * Tap callback of the app's lists: by position (e.g. OperatorAdapter), or by id, code and status.
 */
public interface OnItemClickListener {
    void onItemClick(int position);

    void onItemClick(long id, String code, int status);
}
