/*
 * Drives three widgets on a Robolectric activity. It clicks SweetAlertDialog buttons, opens a
 * SweetSheet menu and clicks an item in it, and adds emoji image spans with EmojiconHandler. The
 * sheet test idles the looper and then measures and lays out the parent by hand, so that the
 * menu's RecyclerView has rows to click. Each check looks at callback order and at what is still
 * showing or attached afterwards.
 */
package com.teldano.garfieldpie.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconHandler;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.DimEffect;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.RecyclerViewDelegate;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetDialogsTest {
    /**
     * The activity is built when the field is initialised, and JUnit creates a new instance for
     * each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sweetAlertButtonsReachTheCallersListenersOrDismiss() {
        final List<Object> clicks = new ArrayList<>();
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定离开吗?").setCancelText("返回").setConfirmText("继续").showCancelButton(true)
                .setCancelClickListener(d -> clicks.add("cancel"))
                .setConfirmClickListener(d -> clicks.add(d));
        dialog.show();
        dialog.findViewById(R.id.widget_sweetalert_cancel).performClick();
        dialog.findViewById(R.id.widget_sweetalert_confirm).performClick();
        // The cancel listener is called first, and the confirm listener receives the dialog
        // itself.
        assertEquals("cancel", clicks.get(0));
        assertSame(dialog, clicks.get(1));
        // With both listeners set, neither button click dismisses the dialog.
        assertTrue(dialog.isShowing());

        // The error dialog has no cancel text and no listeners. Its cancel button is hidden, and
        // confirm dismisses it.
        SweetAlertDialog error = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("登录失败...");
        error.show();
        assertEquals(View.GONE, error.findViewById(R.id.widget_sweetalert_cancel).getVisibility());
        error.findViewById(R.id.widget_sweetalert_confirm).performClick();
        assertFalse(error.isShowing());
    }

    @Test
    public void sweetSheetItemClickReachesTheListenerAndClosesTheSheet() {
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        List<MenuEntity> menu = new ArrayList<>();
        for (String title : new String[]{"只看女生", "只看男生"}) {
            MenuEntity entity = new MenuEntity();
            entity.title = title;
            menu.add(entity);
        }
        SweetSheet sheet = new SweetSheet(parent);
        sheet.setMenuList(menu);
        sheet.setDelegate(new RecyclerViewDelegate(true));
        sheet.setBackgroundEffect(new DimEffect(4));
        final List<Object> clicks = new ArrayList<>();
        // The listener records the position and title of the clicked row.
        sheet.setOnMenuItemClickListener((position, entity) -> {
            clicks.add(position + ":" + entity.title);
            return true;
        });
        sheet.getDelegate().setSweetSheetDismissedListener(() -> clicks.add("dismissed"));

        // toggle() opens the sheet. Idling for one second lets its posted tasks and animations
        // run.
        sheet.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The parent is measured and laid out at 480x800 so that the RecyclerView creates its row
        // views. Without this layout pass, getChildAt(1) would find no row.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        // Child 1 is the second menu row, "只看男生".
        findRecyclerView(parent).getChildAt(1).performClick();

        assertEquals("1:只看男生", clicks.get(0));
        // The item click is reported first, and the dismiss callback follows it.
        assertEquals("dismissed", clicks.get(1));
        // After dismissal, the parent has no children, so the sheet removed the views it had
        // added.
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void emojiCodeBecomesItsImageSpan() {
        // "[zme1]" runs from index 1 to 7, which is 6 chars. The map knows only "[zme1]", so
        // "[zme9]" stays as plain text.
        SpannableStringBuilder text = new SpannableStringBuilder("好[zme1]吧[zme9]");
        EmojiconHandler.addEmojis(activity, text, 20, Collections.singletonMap("[zme1]", R.drawable.widget_dialog_success));
        // Calling addEmojis a second time on the same text must not add a second span, so the span
        // count stays at 1.
        EmojiconHandler.addEmojis(activity, text, 20, Collections.singletonMap("[zme1]", R.drawable.widget_dialog_success));
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(7, text.getSpanEnd(spans[0]));
        // The size argument of 20 sets the drawable's bounds width to 20.
        assertEquals(20, spans[0].getDrawable().getBounds().width());
    }

    /**
     * Searches depth-first and returns the first RecyclerView it finds, or null if there is none.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecyclerView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
