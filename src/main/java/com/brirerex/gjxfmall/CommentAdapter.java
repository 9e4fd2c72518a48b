/*
 * Feeds a RecyclerView with comment rows from a list of strings, each holding a name and a text
 * joined by a fixed separator. The view holder splits each string at bind time and shows either a
 * welcome line for a room-entry marker or the name and the text in two views.
 */
package com.brirerex.gjxfmall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private List<String> comments = new ArrayList<>();

    public CommentAdapter(List<String> comments) {
        // Keeps the caller's list by reference, so addComment also grows the caller's list.
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        holder.bindComment(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void addComment(String info) {
        comments.add(info);
        // Only the new last row is announced, so existing rows are not rebound.
        notifyItemInserted(comments.size() - 1);
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameTextView;
        private final TextView commentTextView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.text_name);
            commentTextView = itemView.findViewById(R.id.text_comment);
        }

        public void bindComment(String info) {
            // A limit of -1 keeps trailing empty parts, so "Tom_SPLITCOMMENT_" gives ["Tom", ""];
            // the input must contain the separator, or reading ss[1] throws.
            String[] ss = info.split("_SPLITCOMMENT_", -1);
            if (ss[1].equals("ENTER_ROOM_EVENT")) {
                nameTextView.setText("欢迎 " + ss[0] + " 进入房间！");
                commentTextView.setText("");
            } else {
                nameTextView.setText(ss[0]);
                commentTextView.setText(ss[1]);
            }
        }
    }
}
