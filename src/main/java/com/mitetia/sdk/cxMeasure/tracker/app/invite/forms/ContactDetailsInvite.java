/*
 * Shared dialog-style form that collects one contact value through a text input and a submit
 * button. setupBody hides the title, finds the error text and input and attaches their listeners,
 * and subclasses then call showContactInput to set the hint and any stored value. The submit
 * button starts disabled and is enabled by the text watcher once the input holds text. showError
 * shows or hides the error text, and getContactDetails returns the input's current text.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.forms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.drawables.ForeSeeEditText;
import com.mitetia.sdk.cxMeasure.tracker.drawables.RoundedBorderDrawable;
import com.mitetia.sdk.cxMeasure.tracker.c.DensityConverter;

public abstract class ContactDetailsInvite extends BaseInvite {

    /**
     * Set in setupBody; null until the body has been set up.
     */
    protected ForeSeeEditText contactInput;
    protected TextView errorText;

    public ContactDetailsInvite(final InviteScreen screen) {
        super(screen);
    }

    /**
     * Only delegates, keeping the base terms link behavior.
     */
    @Override protected void setupTermsLink() {
        super.setupTermsLink();
    }

    @Override
    protected void setupBody(final IConfiguration configuration) {
        super.setupBody(configuration);

        titleView.setVisibility(View.GONE);
        errorText = (TextView)screen.findViewById(R.id.FORESEE_textview_error);
        // The body text's focus event is sent as soon as the body is set up.
        bodyText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        contactInput = (ForeSeeEditText) screen.findViewById(R.id.FORESEE_edittext_contact_details);
        contactInput.setHighlightColor(configuration.getInvite().getBaseColorCode());
        // Listeners are attached again after each setup because each inflation creates a new input
        // view.
        setupInputListeners();
    }

    @Override
    protected void setupButtons(final DensityConverter converter) {
        super.setupButtons(converter);

        // The submit layout's first button is cast to Button and used without a null check.
        Button submitButton = (Button)primaryButton;
        submitButton.setText(strings.getSubmitText());
        Drawable submitButtonBackground = new RoundedBorderDrawable(
                converter.dpToPx(5), converter.dpToPx(1),
                baseColor, baseColor, baseColor,
                Util.getColorFromResource(screen, R.color.FORESEE_dark_grey_transparent),
                Util.getColorFromResource(screen, R.color.FORESEE_border_grey));
        submitButton.setBackground(submitButtonBackground);
        submitButton.setTextColor(Util.getColorFromResource(screen, R.color.FORESEE_white));
        // Starts disabled; a prefilled value set later in setupBody enables it through the text
        // watcher.
        submitButton.setEnabled(false);
    }

    /**
     * A non-null message shows the text, marks the input as warning and sends the text's focus
     * event; null only hides the text.
     */
    public void showError(final String errorMessage) {
        if (errorMessage != null) {
            errorText.setText(errorMessage);
            errorText.setVisibility(View.VISIBLE);
            contactInput.setIsWarning(true);
            errorText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    protected void showContactInput(final String contactDetails, final String contactHintText) {
        contactInput.setHint(contactHintText);
        // setText fires the text watcher, so a stored value enables submit; selectAll lets typing
        // replace it.
        if (!Util.isBlank(contactDetails)) {
            contactInput.setText(contactDetails);
            contactInput.selectAll();
        }
        // After 333 ms, requests focus on the input and forces the soft keyboard when focus was
        // taken and the input service exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)screen.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (contactInput.requestFocus() && imm != null) {
                    imm.showSoftInput(contactInput, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 333L);
    }

    /**
     * Disabling also stops the input from taking focus by key or touch.
     */
    @Override public void setControlsEnabled(boolean enabled) {
        super.setControlsEnabled(enabled);
        contactInput.setFocusable(enabled);
        contactInput.setFocusableInTouchMode(enabled);
        contactInput.setEnabled(enabled);
    }

    @Override protected int getBodyLayout() {
        return R.layout.foresee_invite_body_contact_details;
    }

    @Override protected int getButtonsLayout() {
        return R.layout.foresee_invite_buttons_submit;
    }

    @Override protected boolean isDialogLayout() {
        return true;
    }

    protected void setupInputListeners() {
        contactInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                // Submits on the keyboard's action, which comes without a key event, or on the
                // Enter key's down event, once the submit button is enabled. Returning false lets
                // default editor handling continue.
                if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) && primaryButton.isEnabled()) {
                    screen.onPrimaryButtonClicked();
                }
                return false;
            }
        });

        // The submit button is only enabled while the input holds text
        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    primaryButton.setEnabled(false);
                } else {
                    primaryButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    public void refreshScreen() {
        screen.refreshContent();
    }

    public void updateScreenLayout() {
        screen.updateLayout();
    }

    public boolean isInviteVisible(){
        return screen.isInviteShown();
    }

    /**
     * Returns the text as typed, without trimming.
     */
    public String getContactDetails() {
        return contactInput.getText().toString();
    }
}
