package com.lormelia.core.adapter;

import android.content.Context;

import com.lormelia.core.account.adapter.DetailAdapter;

/**
 * The day's bills on the account card: the rows of the account detail list.
 */
public class CardAccountAdapter extends DetailAdapter {

    public CardAccountAdapter(Context mContext) {
        super(mContext);
    }
}
