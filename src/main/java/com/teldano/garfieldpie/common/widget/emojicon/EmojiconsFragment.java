/*
 * Inflates a panel and adds an EmojiconGridFragment as a child fragment. Its backspace and send
 * keys are forwarded to the activity. The static input and backspace helpers edit an EditText so
 * that an emoji code is inserted and deleted as one unit. mShowSendButton holds the send key's
 * state until the view exists.
 */
package com.teldano.garfieldpie.common.widget.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.widget.emojicon.emoji.Emojicon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji panel: the emoji grid with a backspace key and, if asked for, a send key. The keys
 * call the activity when it implements the matching listener.
 */
public class EmojiconsFragment extends Fragment implements View.OnClickListener {
    /**
     * Matches a code only where it ends the text searched, so it finds a code just before the
     * cursor.
     */
    private static final Pattern CODE_BEFORE_CURSOR = Pattern.compile(EmojiconHandler.CODE.pattern() + "$");
    private boolean mShowSendButton;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnEmojiconSendListener {
        void onEmojiconSendClicked();
    }

    /**
     * Writes the emoji's code in place of the field's selection.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        // getSelectionStart and getSelectionEnd give -1 when the field has no selection, so they
        // are clamped to insert at the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // Min and max handle a selection dragged backwards. For example, start 5 and end 2 replace
        // characters 2 to 5.
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /**
     * Deletes the selection or, with none, what stands before the cursor: a whole emoji code if
     * one ends there, else one character.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A selected range is deleted whole, whatever it contains.
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            Matcher matcher = CODE_BEFORE_CURSOR.matcher(text.subSequence(0, start));
            // Example: with hi[zme12] and the cursor at 9, the code match starts at 2, so
            // characters 2 to 9 go. Without a match, one code point goes, which is two chars for a
            // surrogate pair. A cursor at 0 deletes nothing.
            text.delete(matcher.find() ? matcher.start() : start - Character.charCount(Character.codePointBefore(text, start)), start);
        }
    }

    public void setShowSendButton(boolean show) {
        // Stored so onCreateView applies it if the view does not exist yet.
        mShowSendButton = show;
        if (getView() != null) {
            getView().findViewById(R.id.widget_emojicons_send).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setVisibility(int visibility) {
        // Only valid once the view has been created.
        getView().setVisibility(visibility);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_emojicons, container, false);
        view.findViewById(R.id.widget_emojicons_backspace).setOnClickListener(this);
        View send = view.findViewById(R.id.widget_emojicons_send);
        send.setOnClickListener(this);
        send.setVisibility(mShowSendButton ? View.VISIBLE : View.GONE);
        // Child fragments come back by themselves when the fragment is recreated, so a grid is
        // added only if none is there yet.
        if (getChildFragmentManager().findFragmentById(R.id.widget_emojicons_grid) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.widget_emojicons_grid, new EmojiconGridFragment()).commit();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only send and backspace have this listener, so any other click is backspace.
        if (v.getId() == R.id.widget_emojicons_send) {
            if (getActivity() instanceof OnEmojiconSendListener) {
                ((OnEmojiconSendListener) getActivity()).onEmojiconSendClicked();
            }
        } else if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
            ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
        }
    }
}
