/*
 * Binds TaskModel rows into task_list_item and wires their taps. Each convert builds a fresh click
 * listener that captures this row's task and picture list, so a reused row never opens the task
 * shown there before. Taps on the member, add-subtask and progress areas open the matching
 * activity with the task id. A tap on a picture passes that picture's full URL to ShowPhotoImg.
 * The list starts empty and is replaced as a whole through setData.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ProgressFeedbackMyself;
import com.zalmedor.XINSHOW.activity.ProgressFeedbackOthers;
import com.zalmedor.XINSHOW.activity.ShowPhotoImg;
import com.zalmedor.XINSHOW.activity.TaskNewAdd;
import com.zalmedor.XINSHOW.activity.TaskSelectedMember;
import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Task list rows, as TaskContent shows its subtasks: level icon, "@我" for my tasks, up to three
 * pictures, and the members / add subtask / progress entries.
 */
public class TaskMianBaseadapter extends CommonAdapter<TaskModel> {
    /**
     * Picture slots in display order; slot i shows the i-th comma-separated entry.
     */
    private static final int[] IMAGES = {R.id.task_des_img1, R.id.task_des_img2, R.id.task_des_img3};

    public TaskMianBaseadapter(Context context) {
        super(context, new ArrayList<TaskModel>(), R.layout.task_list_item);
    }

    /**
     * Does not notify the list; the caller calls notifyDataSetChanged.
     */
    public void setData(List<TaskModel> models) {
        // Keeps the caller's list itself, not a copy, so later changes to it appear on the next
        // notify.
        mDatas = models;
    }

    @Override
    public void convert(ViewHolder holder, final TaskModel t) {
        // Level "1" gets zhu_img; any other value, null included, gets zirenwu_img.
        holder.setBackgroundRes(R.id.task_level_img, "1".equals(t.getLevel()) ? R.drawable.zhu_img : R.drawable.zirenwu_img);
        holder.setText(R.id.task_to_me, "@我");
        // isBelong "2" shows "@我" here and also sends the progress tap to ProgressFeedbackMyself
        // instead of ProgressFeedbackOthers.
        holder.setVisible(R.id.task_to_me, "2".equals(t.getIsBelong()));
        holder.setText(R.id.task_author, t.getUserName());
        holder.setText(R.id.task_little_time, "剩余时间: " + t.getEndDate());
        holder.setText(R.id.task_title, t.getTaskTitle());
        holder.setText(R.id.task_des, t.getTaskContent());
        holder.setText(R.id.task_member_count, "( " + t.getUserCount() + " )");
        // "a.jpg,,b.jpg": an empty entry keeps its slot, so b.jpg is the third picture.
        final String[] images = StringUtil.isEmpty(t.getImages()) ? new String[0] : t.getImages().split(",");
        // Entries after the third are ignored; with ",b.jpg" the first slot is hidden and b.jpg
        // shows in the second.
        holder.setVisible(R.id.content_img_lay, images.length > 0);
        for (int i = 0; i < IMAGES.length; i++) {
            boolean has = i < images.length && StringUtil.isNotEmpty(images[i]);
            holder.setVisible(IMAGES[i], has);
            if (has) {
                holder.setImageResourceByUrl(IMAGES[i], images[i]);
            }
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                int id = v.getId();
                if (id == R.id.task_member_lay) {
                    intent = new Intent(mContext, TaskSelectedMember.class).putExtra("taskId", t.getTaskId());
                } else if (id == R.id.task_add_lay) {
                    intent = new Intent(mContext, TaskNewAdd.class).putExtra("isFather", t.getLevel())
                            .putExtra("parentTaskId", t.getTaskId()).putExtra("fatherTitle", t.getTaskTitle());
                } else if (id == R.id.task_Progress_lay) {
                    intent = new Intent(mContext, "2".equals(t.getIsBelong()) ? ProgressFeedbackMyself.class : ProgressFeedbackOthers.class)
                            .putExtra("task_id", t.getTaskId());
                } else {
                    // Any other clicked id is a picture, with slot three as the fallback index. A
                    // picture slot is only visible, and so only clickable, when images holds a
                    // non-empty entry at that index.
                    int i = id == R.id.task_des_img1 ? 0 : id == R.id.task_des_img2 ? 1 : 2;
                    intent = new Intent(mContext, ShowPhotoImg.class).putExtra("imgUrl", StringUtil.getFullUrl(images[i]));
                }
                mContext.startActivity(intent);
            }
        };
        holder.setOnClickListener(R.id.task_member_lay, listener);
        holder.setOnClickListener(R.id.task_add_lay, listener);
        holder.setOnClickListener(R.id.task_Progress_lay, listener);
        for (int id : IMAGES) {
            holder.setOnClickListener(id, listener);
        }
    }
}
