/*
 * Checks CommentAdapter's splitting of "name_SPLITCOMMENT_text" rows, including the room-entry
 * event that becomes a welcome line with an empty comment. Also checks DisplayUtil's sizes on a
 * 360×640 dp xxhdpi screen, where the density is 3, so the width is 1080 px.
 */
package com.brirerex.gjxfmall;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The live comments list and the screen sizes. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndDisplayTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh holder with a FrameLayout as parent for each call, binds it to the position,
     * and reads back the name and comment views.
     */
    private static String[] row(CommentAdapter adapter, int position) {
        CommentAdapter.CommentViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return new String[] {((TextView) holder.itemView.findViewById(R.id.text_name)).getText().toString(),
            ((TextView) holder.itemView.findViewById(R.id.text_comment)).getText().toString()};
    }

    @Test
    public void commentRowsAndWelcomeLine() {
        CommentAdapter adapter = new CommentAdapter(new ArrayList<>(List.of("Ann_SPLITCOMMENT_hello", "Bob_SPLITCOMMENT_ENTER_ROOM_EVENT")));
        assertEquals(List.of("Ann", "hello"), List.of(row(adapter, 0)));
        assertEquals(List.of("欢迎 Bob 进入房间！", ""), List.of(row(adapter, 1)));
        adapter.addComment("Cy_SPLITCOMMENT_nice");
        assertEquals(3, adapter.getItemCount());
        assertEquals(List.of("Cy", "nice"), List.of(row(adapter, 2)));
        // Nothing after the marker still yields the name with an empty comment.
        adapter.addComment("Dee_SPLITCOMMENT_");
        assertEquals(List.of("Dee", ""), List.of(row(adapter, 3)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sizesComeFromTheScreenMetrics() {
        DisplayUtil.init(app);
        // The init(null) call after init(app) must not disturb the values the first call set.
        DisplayUtil.init(null);
        assertEquals(1080, DisplayUtil.SCREEN_WIDTH_PIXELS);
        assertEquals(360, DisplayUtil.SCREEN_WIDTH_DP);
        // 0.5 dp times density 3 is 1.5 px, which comes out as 2, not truncated to 1.
        assertEquals(2, DisplayUtil.dp2px(0.5f));
        assertEquals(54, DisplayUtil.designedDP2px(16));
        View view = new View(app);
        // Horizontal padding goes through the designed scaling (16→54, 32→108, a factor of 3.375).
        // Vertical padding uses plain density (10→30, 1→3).
        DisplayUtil.setPadding(view, 16, 10, 32, 1);
        assertEquals(List.of(54, 30, 108, 3), List.of(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
        // Half of the 1080-pixel width.
        assertEquals(540, DisplayUtil.getWidthPercent(0.5));
        assertEquals(DisplayUtil.SCREEN_HEIGHT_PIXELS / 4, DisplayUtil.getHeightPercent(0.25));
        int id = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(app.getResources().getDimensionPixelSize(id), DisplayUtil.getStatusBarHeight(app));
    }
}
