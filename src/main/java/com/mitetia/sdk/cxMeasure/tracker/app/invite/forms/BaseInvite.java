/*
 * Builds and wires the invite form shown on an InviteScreen, with refresh as the entry point. With
 * custom set, it binds the logo, header and title and then sets up buttons, terms link and body.
 * Otherwise it looks up the views, sizes the form, and sets up the same pieces, behind a delayed
 * fade-in when the form size changed. Subclasses choose the body and button layouts, choose
 * between full-screen and dialog sizing through isDialogLayout, and extend the setup steps. The
 * view fields are shared by all steps and must be filled by findViews before sizing or binding
 * touches them; clicks come back through onClick and go to the screen.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.forms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.StringsProvider;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.drawables.RoundedCornerFrameLayout;
import com.mitetia.sdk.cxMeasure.tracker.c.DensityConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Invite form base implementation.</p>
 */
public abstract class BaseInvite implements View.OnClickListener {
    protected InviteScreen screen;
    protected RoundedCornerFrameLayout inviteArea;
    protected TextView titleView;
    protected TextView termsLink;
    protected TextView footerText;
    protected ImageView headerImage;
    protected Button xButton;
    protected ViewGroup xButtonContainer;
    protected View primaryButton;
    protected View secondaryButton;
    protected ViewGroup bodyContainer;
    protected TextView bodyText;
    protected ImageView logoImage;
    /**
     * Read once at construction from the invite configuration; used for the header background and
     * button colors.
     */
    protected int baseColor;
    protected IConfiguration configuration;
    protected StringsProvider strings;
    protected View logoHolder;

    /**
     * Only reads configuration and strings; every view field stays null until refresh runs.
     */
    public BaseInvite(InviteScreen invite) {
        this.screen = invite;
        this.configuration = invite.getConfiguration();
        baseColor = configuration.getInvite().getBaseColorCode();
        strings = TrackingContext.Instance().getStringsProvider();
    }

    /** Attempts to load the named bitmap first through the given class loader, and then as a
     *  drawable resource with the same name. The extension of the name is dropped for the
     *  drawable lookup.
     *  Logs a message if no drawable with that name exists.
     *
     * @param resourceName the name of the resource (eg custom_header.png)
     * @param classLoader the class loader used for the first lookup.
     * @param context  a context used to look up the drawable resource.
     * @return the bitmap if it's found, or null.
     */
    @Nullable protected static Bitmap loadBitmap(final String resourceName, final ClassLoader classLoader, final Context context) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = classLoader.getResourceAsStream(resourceName);

            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }

            // Loading through the class loader hasn't worked. Try to load as a drawable with the given name
            if (bitmap == null) {
                // Cut at the first dot, so "custom_header.png" becomes "custom_header" and
                // "a.b.png" becomes "a"; a name with no dot is used whole.
                int first_dot_location = resourceName.indexOf(".");
                String resourceNameNoExtension = resourceName.substring(0, first_dot_location == -1 ? resourceName.length() : first_dot_location);
                // getIdentifier returns 0 when the app package has no drawable of that name, which
                // sends control to the warning below.
                int resId = context.getResources().getIdentifier(resourceNameNoExtension, "drawable", context.getPackageName());

                if (resId != 0) {
                    is = context.getResources().openRawResource(resId);
                    if (is != null) {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                } else {
                    logMissingLogo(resourceName);
                }
            }
        } catch (IOException ex) {
            // An IOException, such as from close, makes the result null; the finally block still
            // closes any open stream.
            bitmap = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                // do nothing
            }
        }

        return bitmap;
    }

    /**
     * Logs at WARN under the configuration tag; loadBitmap calls it for both logo and header
     * names.
     */
    protected static void logMissingLogo(final String resourceName) {
        Logging.log(Logging.LogLevel.WARN, LogTags.CONFIG, String.format(
                "Custom logo file not found: %s. Please see the configuration section of the "
                + "documentation for instructions on how to add a custom logo to the invite",
                resourceName));
    }

    /**
     * Hides the content and the top close button, then after 500 ms sets up the views and fades
     * the content in over 500 ms; setupButtons inside setupViews makes one of the two close
     * controls visible again.
     */
    private void animateIn() {
        final View content = screen.findViewById(R.id.FORESEE_invite_content_container);
        content.setAlpha(0.0f);

        // Don't show x Button during animation
        xButton.setVisibility(View.GONE);
        // The Handler binds to the calling thread's Looper, so refresh must run on a thread that
        // has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 setupViews();
                 final Animation fadein_animation = new AlphaAnimation(0.0f, 1.0f);
                 fadein_animation.setInterpolator(new DecelerateInterpolator());
                 fadein_animation.setDuration(500);
                 final AnimationSet fadein = new AnimationSet(false);
                 fadein.addAnimation(fadein_animation);
                 content.setAnimation(fadein);
                 // Alpha goes back to 1 so the view stays visible once the fade animation ends.
                 content.setAlpha(1.0f);
            }
        }, 500);
    }

    /**
     * The button layout is inflated before setupButtons looks up the button ids, which would
     * otherwise find nothing.
     */
    private void setupViews() {
        DensityConverter densityConverter = new DensityConverter(screen.getResources().getDisplayMetrics());
        setupButtonLayout(configuration);
        setupButtons(densityConverter);
        setupTermsLink();
        setupBody(configuration);
    }

    /**
     * Sizes header, logo and invite area, and returns true when the area's width or height
     * changed. Dialog sizing uses the shorter screen side times 0.8 on tablets: 1200x1920 gives
     * width 960 and height 1056; a 1080x1920 phone gives 1080 by 1920.
     */
    private boolean applyLayoutSizes() {
        ViewGroup.LayoutParams headerLayout = headerImage.getLayoutParams();
        ViewGroup.MarginLayoutParams logoLayout = (ViewGroup.MarginLayoutParams)logoHolder.getLayoutParams();
        // This local shadows the inviteArea field; the local is resized, the field gets the
        // rounded-corner setting.
        View inviteArea = screen.findViewById(R.id.FORESEE_invite_area);
        ViewGroup.LayoutParams areaLayout = inviteArea.getLayoutParams();
        // Copied before the area params are changed in place, so the return value can compare old
        // and new sizes.
        ViewGroup.LayoutParams oldAreaLayout = new ViewGroup.LayoutParams(areaLayout);

        if (!isDialogLayout()) {
            headerLayout.height = (int)screen.getResources().getDimension(R.dimen.FORESEE_invite_header_height);
            headerLayout.width = (int)screen.getResources().getDimension(R.dimen.FORESEE_invite_header_width);
            // Places the logo so its middle sits on the header's bottom edge, e.g. header 300 and
            // logo 80 give a margin of 260.
            logoLayout.topMargin = (int)(headerLayout.height - (logoLayout.height / 2.0f));
            areaLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            areaLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.inviteArea.setShouldDrawRoundedCorner(true);
        } else {
            boolean isTablet = screen.getResources().getBoolean(R.bool.isTablet);
            DisplayMetrics metrics = new DisplayMetrics();
            screen.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float scaleFactor = isTablet ? 0.8f : 1.0f;
            int formWidth = (int)(Math.min(metrics.heightPixels, metrics.widthPixels) * scaleFactor);

            int formHeight = isTablet ? (int)(formWidth * 1.1f) : metrics.heightPixels;
            headerLayout.width = formWidth;
            // Keeps the header's dimension ratio at the new width: height equals header_height
            // over header_width times formWidth.
            headerLayout.height = (int) ((screen.getResources().getDimension(R.dimen.FORESEE_invite_header_height) / screen.getResources().getDimension(R.dimen.FORESEE_invite_header_width)) * headerLayout.width);
            logoLayout.topMargin = (int)(headerLayout.height - (logoLayout.height / 2.0f));
            areaLayout.height = formHeight;
            areaLayout.width = formWidth;

            this.inviteArea.setShouldDrawRoundedCorner(isTablet);
        }

        headerImage.setLayoutParams(headerLayout);
        logoHolder.setLayoutParams(logoLayout);
        inviteArea.setLayoutParams(areaLayout);

        return areaLayout.height != oldAreaLayout.height || areaLayout.width != oldAreaLayout.width;
    }

    /**
     * Colors the link with the configured base color; a click opens the terms on the screen.
     */
    protected void setupTermsLink() {
        termsLink.setTextColor(configuration.getInvite().getBaseColorCode());
        termsLink.setText(strings.getTermsLinkText());
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screen.showTerms();
            }
        });
    }

    /**
     * Each call creates a new Timer and sends the focus event after 1000 ms on that timer's own
     * thread, which then ends.
     */
    protected void scheduleFocusEvent(final View view) {
        final Timer timer = new Timer();
        TimerTask focusTask = new TimerTask() {
            @Override
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                timer.cancel();
            }
        };
        timer.schedule(focusTask, 1000);
    }

    /**
     * Removes children from the last one back before inflating, so repeated refreshes do not stack
     * bodies.
     */
    protected void setupBody(final IConfiguration configuration) {
        ViewGroup bodyLayoutContainer = (ViewGroup)screen.findViewById(R.id.FORESEE_container_body);
        while (bodyLayoutContainer.getChildCount() > 0){
            bodyLayoutContainer.removeView(bodyLayoutContainer.getChildAt(bodyLayoutContainer.getChildCount()-1));
        }
        LayoutInflater inflater = (LayoutInflater)screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with a root attaches the layout and returns that root, so bodyContainer is the
        // cleared container itself.
        bodyContainer = (ViewGroup) inflater.inflate(getBodyLayout(), bodyLayoutContainer);
        bodyText = (TextView)screen.findViewById(R.id.FORESEE_textview_body);
        // Default body text; subclasses overwrite it after calling this method.
        bodyText.setText(strings.getInSessionInviteText());
    }

    /**
     * Each button is optional per layout and only wired when found; every click is routed to
     * onClick.
     */
    protected void setupButtons(final DensityConverter densityConverter) {
        primaryButton = screen.findViewById(R.id.FORESEE_button_one);
        if (primaryButton != null) {
            primaryButton.setOnClickListener(this);
        }
        secondaryButton = screen.findViewById(R.id.FORESEE_button_two);
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(this);
        }
        xButton = (Button) screen.findViewById(R.id.FORESEE_button_x);
        if(xButton != null){
            xButton.setOnClickListener(this);
        }
        xButtonContainer = (ViewGroup)screen.findViewById(R.id.FORESEE_inner_button_x_container);
        if(xButtonContainer != null){
            xButtonContainer.setOnClickListener(this);
        }

        // Dialog layouts show the inner close container and hide the top close button; full-screen
        // layouts do the reverse.
        boolean isTablet = screen.getResources().getBoolean(R.bool.isTablet);
        if(usesInnerXButton(isTablet)){
            xButton.setVisibility(View.GONE);
            xButtonContainer.setVisibility(View.VISIBLE);
        } else {
            xButton.setVisibility(View.VISIBLE);
            xButtonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Null checks let this run before the views are set up.
     */
    public void setControlsEnabled(boolean enabled){
        if ( primaryButton != null) {
            primaryButton.setEnabled(enabled);
        }
        if (secondaryButton != null) {
            secondaryButton.setEnabled(enabled);
        }
        if (bodyContainer != null) {
            bodyContainer.setEnabled(enabled);
        }
    }

    /**
     * Layout resource inflated into the body container on every setup.
     */
    protected abstract int getBodyLayout();

    /**
     * Clears and reinflates the button area the same way setupBody does; it must run before
     * setupButtons.
     */
    protected void setupButtonLayout(final IConfiguration configuration){
        ViewGroup bottom = (ViewGroup)screen.findViewById(R.id.FORESEE_container_buttons);
        while (bottom.getChildCount() > 0)
        {
            bottom.removeView(bottom.getChildAt(bottom.getChildCount()-1));
        }
        LayoutInflater inflater = (LayoutInflater)screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getButtonsLayout(), bottom);
    }

    /**
     * The base rule ignores isTablet and follows isDialogLayout; subclasses may override it.
     */
    protected boolean usesInnerXButton(final boolean isTablet) {
        return isDialogLayout();
    }

    protected abstract int getButtonsLayout();

    /**
     * beforeRefresh and afterRefresh run in both paths; when the fade-in is chosen, afterRefresh
     * runs before the delayed view setup.
     */
    public void refresh(final boolean custom) {
        beforeRefresh();
        if (custom) {
            bindCustomHeader();
        } else {
            findViews();
            boolean needsLayout = applyLayoutSizes();
            if (needsLayout) {
                animateIn();
            } else {
                setupViews();
            }
        }
        afterRefresh();
    }

    /**
     * True selects screen-proportional sizing, corners only on tablets, and the inner close
     * button.
     */
    protected abstract boolean isDialogLayout();

    /**
     * Refreshes every view field from the screen's current content; run it before anything reads
     * those fields.
     */
    protected void findViews() {
        inviteArea = (RoundedCornerFrameLayout) screen.findViewById(R.id.FORESEE_invite_area);
        titleView = (TextView)screen.findViewById(R.id.FORESEE_textview_title);
        termsLink = (TextView)screen.findViewById(R.id.FORESEE_textview_terms);
        footerText = (TextView)screen.findViewById(R.id.FORESEE_textview_footer);
        headerImage = (ImageView)screen.findViewById(R.id.FORESEE_custom_header);
        logoImage = (ImageView)screen.findViewById(R.id.FORESEE_custom_logo);
        logoHolder = screen.findViewById(R.id.FORESEE_custom_logo_holder);
        xButton = (Button) screen.findViewById(R.id.FORESEE_button_x);
        xButtonContainer = (ViewGroup)screen.findViewById(R.id.FORESEE_inner_button_x_container);
    }

    /**
     * Also clears the screen title; the header keeps the base color background when no header file
     * is configured.
     */
    protected void bindCustomHeader() {
        findViews();
        DensityConverter densityConverter = new DensityConverter(screen.getResources().getDisplayMetrics());

        logoImage.setContentDescription(strings.getCustomLogoDescription());
        screen.setTitle(strings.getEmptyString());

        String logoFile = configuration.getInvite().getLogo();
        if (logoFile == null || logoFile.length() == 0) {
            // Falls back to this name when the configured logo is null or empty.
            logoFile = "custom_logo.png";
        }

        // loadBitmap may return null, which leaves the logo view empty.
        logoImage.setImageBitmap(BaseInvite.loadBitmap(logoFile, this.getClass().getClassLoader(), screen));

        String headerImageFile = configuration.getInvite().getHeader();
        headerImage.setBackgroundColor(baseColor);
        if (headerImageFile != null && headerImageFile.length() != 0) {
            headerImage.setImageBitmap(BaseInvite.loadBitmap(headerImageFile, this.getClass().getClassLoader(), screen));
        }
        titleView.setText(strings.getInviteTitle());
        // Body setup comes last, as in setupViews: a prefilled contact input enables primaryButton.
        setupButtonLayout(configuration);
        setupButtons(densityConverter);
        setupTermsLink();
        setupBody(configuration);

    }

    protected String getAppName() {
        return Util.getPredefinedAppName(screen, configuration, strings);
    }

    protected void beforeRefresh() {
    }

    protected void afterRefresh() {
    }

    /**
     * Sends the title's focus event 1000 ms later through scheduleFocusEvent.
     */
    public void focusTitle() {
        scheduleFocusEvent(titleView);
    }

    /**
     * Matches by identity against the current fields; both close controls end in
     * onCloseButtonClicked.
     */
    @Override
    public void onClick(final View v) {
        if (v == primaryButton) {
            screen.onPrimaryButtonClicked();
        } else if (v == secondaryButton) {
            screen.onSecondaryButtonClicked();
        } else if (v == xButton) {
            screen.onCloseButtonClicked();
        } else if (v == xButtonContainer) {
            screen.onCloseButtonClicked();
        }
    }
}
