/*
 * On finger up, finds the ClickableSpan under the touch point and offers it to the
 * LinkClickListener first; if the listener returns true the touch is consumed, otherwise
 * LinkMovementMethod handles it as usual. Other touch actions go straight to the base class.
 */
package com.calneren.niceapp.control;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that first offers a tapped link to a listener; a link the listener does not take
 * is clicked as usual.
 */
public class TextLinkMovement extends LinkMovementMethod {

    /** Returns true when it handled the link. */
    public interface LinkClickListener {
        boolean onLinkClick(TextView textView, ClickableSpan span);
    }

    private final LinkClickListener listener;

    public TextLinkMovement(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only up events are offered, so the listener is asked once per tap while presses and
        // moves keep the base class's own handling.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            ClickableSpan span = spanAt(widget, buffer, event);
            if (span != null && listener.onLinkClick(widget, span)) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Maps the touch into layout coordinates by removing padding and adding the scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // When several spans cover the offset, only the first is offered.
        return spans.length > 0 ? spans[0] : null;
    }
}
