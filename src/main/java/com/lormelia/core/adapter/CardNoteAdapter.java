/*
 * Binds note records into compact card rows that show the note text and the time it was added.
 * Tapping a row opens the reminder editor for that note. The public isCard flag is read on every
 * bind and decides how much of the time is shown.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;

public class CardNoteAdapter extends CommonListAdapter<NoteInfo> {

    public CardNoteAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_card_list_item_common;
    }

    @Override
    public void getCommonView(ViewHolder holder, final NoteInfo item, int position) {
        holder.setText(R.id.tv_title, item.getTxt());
        // The stored add time is parsed into a Date so it can be reformatted. With isCard true, a
        // note added at 09:05 shows "09:05"; otherwise the month and day come before the time.
        Date addDate = TimeUtils.getDateTime(item.getAddTime());
        String addTimeFormat;
        if (isCard) {
            addTimeFormat = TimeUtils.formatDate(addDate, "HH:mm");
        } else {
            addTimeFormat = TimeUtils.formatDate(addDate, "MM-dd HH:mm");
        }
        holder.setText(R.id.tv_time, addTimeFormat);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Notes.getType(), item);
            }
        });
    }

    /**
     * Defaults to true. Set it before the list binds, because rows already drawn keep their old
     * format until they are redrawn.
     */
    public boolean isCard = true;

}
