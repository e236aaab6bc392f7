/*
 * Downloads the logged-in user's notes from Bmob and mirrors them into the local DbNotes table, or
 * asks the server how many notes that user has. getUserNoteList filters Note rows by the current
 * userId, turns each into a NoteInfo through Note.getNoteInfo, saves the batch and reports the row
 * count. getUserNoteCount returns the server-side count. Both methods return at once and report
 * success or error (code -1 with the exception message) from the SDK callback.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.db.DbNotes;

import java.util.ArrayList;
import java.util.List;

public class ApiNote {

    /***
     * 从网络获取用户备忘列表
     * @param back
     */
    public static void getUserNoteList(ApiDataCallback<Integer> back) {
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Note> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // At most 500 notes come back from one call; no further pages are requested.
        query.setLimit(500);
        query.findObjects(new FindListener<Note>() {
            @Override
            public void done(List<Note> list, BmobException e) {
                if (e == null) {
                    List<NoteInfo> savelist = new ArrayList<>();
                    for (Note note : list) {
                        NoteInfo noteInfo = note.getNoteInfo();
                        // Overwrites the user id that getNoteInfo copied from the row with the id
                        // captured before the query, and sets synType to 0.
                        noteInfo.setUserId(userId);
                        noteInfo.setSynType(0);
                        savelist.add(noteInfo);
                    }
                    // With no notes the local write is skipped, yet the callback still gets
                    // onSuccess(0).
                    if (savelist.size() > 0) {
                        DbNotes.saveList(savelist);
                    }
                    back.onSuccess(list.size());
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /***
     * 获取登录用户备忘的个数
     * @param back
     */
    public static void getUserNoteCount(ApiDataCallback<Integer> back) {
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Note> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.count(Note.class, new CountListener() {
            @Override
            public void done(Integer count, BmobException e) {
                if (e == null) {
                    back.onSuccess(count);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }
}
