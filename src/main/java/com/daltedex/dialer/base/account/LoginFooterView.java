/*
 * A centered horizontal footer that inflates its layout and turns the privacy note into text with
 * two tappable links. Every constructor goes through init, so inflation and span setup happen once
 * per instance whichever constructor the framework uses. On each tap, a link looks up a helper
 * class by name and calls a static page-opening method on it with this view's context, so this
 * view has no compile-time link to that class. If the class or method is absent, the tap only
 * prints a stack trace.
 */
package com.daltedex.dialer.base.account;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoginFooterView extends LinearLayout {

    public LoginFooterView(Context context) {
        super(context);
        init(context);
    }

    public LoginFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is attached to this view, then privacy_read is looked up inside it; the layout
     * must contain that id, or the span setup dereferences a null view.
     */
    private void init(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.base_login_footer, this);

        TextView privacyRead = findViewById(R.id.privacy_read);
        setupPrivacyAgreementText(privacyRead);
    }

    private void setupPrivacyAgreementText(TextView textView) {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.base_login_privacy_note));
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                // Resolved by reflection on every tap; a missing class leaves this null, and the
                // tap returns after printing the stack trace.
                Class intentUtilClass = null;
                try {
                    intentUtilClass = Class.forName("com.daltedex.smartdialer.utils.IntentUtil");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (intentUtilClass == null) {
                    return;
                }
                try {
                    // Invoked with a null receiver, so the target must be a static method taking a
                    // Context. An exception thrown by the page itself arrives as
                    // InvocationTargetException and is only printed.
                    Method startAgreement = intentUtilClass.getDeclaredMethod("startAgreementPage", Context.class);
                    startAgreement.invoke(null, getContext());
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull final TextPaint ds) {
                // The links are drawn in a fixed color with no underline, so only the color sets
                // them apart from the rest of the note.
                ds.setColor(Color.parseColor("#2A95F6"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                Class intentUtilClass = null;
                try {
                    intentUtilClass = Class.forName("com.daltedex.smartdialer.utils.IntentUtil");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (intentUtilClass == null) {
                    return;
                }
                try {
                    // Same reflective path as the service link, but it opens the privacy page.
                    Method startAgreement = intentUtilClass.getDeclaredMethod("startPrivacyPage", Context.class);
                    startAgreement.invoke(null, getContext());
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull final TextPaint ds) {
                ds.setColor(Color.parseColor("#2A95F6"));
                ds.setUnderlineText(false);
            }
        };
        // The link ranges are fixed character offsets into the localized note, with the end
        // excluded: 24 to 30 and 32 to 37. If the string's wording or length changes, the links
        // land on other characters, and an offset past the end makes setSpan throw.
        spannableString.setSpan(service, 24, 30, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacy, 32, 37, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the spans
        // are drawn but never receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint that would otherwise show while a link is
        // pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableString);
    }

}
