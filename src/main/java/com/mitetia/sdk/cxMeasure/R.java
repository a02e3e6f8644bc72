package com.mitetia.sdk.cxMeasure;

public final class R {

    public static final class attr {
        public static final int state_warning = 2130837712;
    }

    public static final class bool {
        public static final int isTablet = 2130903045;
    }

    public static final class color {
        public static final int FORESEE_black_transparent = 2130968576;
        public static final int FORESEE_blue = 2130968577;
        public static final int FORESEE_blue_dark = 2130968578;
        public static final int FORESEE_border_grey = 2130968579;
        public static final int FORESEE_contact_button_pressed = 2130968580;
        public static final int FORESEE_contact_button_shade = 2130968581;
        public static final int FORESEE_dark_grey = 2130968582;
        public static final int FORESEE_dark_grey_transparent = 2130968583;
        public static final int FORESEE_dim_transparent = 2130968584;
        public static final int FORESEE_grey = 2130968585;
        public static final int FORESEE_invite_body = 2130968586;
        public static final int FORESEE_invite_border = 2130968587;
        public static final int FORESEE_invite_footer = 2130968588;
        public static final int FORESEE_invite_title = 2130968589;
        public static final int FORESEE_opaque_black = 2130968590;
        public static final int FORESEE_red_warning = 2130968591;
        public static final int FORESEE_shadow = 2130968592;
        public static final int FORESEE_text_link = 2130968593;
        public static final int FORESEE_white = 2130968594;
    }

    public static final class dimen {
        public static final int FORESEE_invite_border_inside = 2131034112;
        public static final int FORESEE_invite_border_outside = 2131034113;
        public static final int FORESEE_invite_contact_button_height = 2131034114;
        public static final int FORESEE_invite_contact_button_padding = 2131034115;
        public static final int FORESEE_invite_contact_button_text_size = 2131034116;
        public static final int FORESEE_invite_corner_radius = 2131034117;
        public static final int FORESEE_invite_empty_area_height = 2131034118;
        public static final int FORESEE_invite_enter_field_padding = 2131034119;
        public static final int FORESEE_invite_fullscreen_bottom_padding_height = 2131034120;
        public static final int FORESEE_invite_header_height = 2131034121;
        public static final int FORESEE_invite_header_height_big = 2131034122;
        public static final int FORESEE_invite_header_width = 2131034123;
        public static final int FORESEE_invite_header_width_big = 2131034124;
        public static final int FORESEE_invite_image_height = 2131034125;
        public static final int FORESEE_invite_image_holder_height = 2131034126;
        public static final int FORESEE_invite_image_holder_width = 2131034127;
        public static final int FORESEE_invite_image_margin_top_big = 2131034128;
        public static final int FORESEE_invite_image_margin_top_small = 2131034129;
        public static final int FORESEE_invite_image_width = 2131034130;
        public static final int FORESEE_invite_inner_x_button_container_height = 2131034131;
        public static final int FORESEE_invite_inner_x_button_container_margin = 2131034132;
        public static final int FORESEE_invite_inner_x_button_container_width = 2131034133;
        public static final int FORESEE_invite_inner_x_button_height = 2131034134;
        public static final int FORESEE_invite_inner_x_button_width = 2131034135;
        public static final int FORESEE_invite_margin_footer = 2131034136;
        public static final int FORESEE_invite_margin_internal_items = 2131034137;
        public static final int FORESEE_invite_margin_internal_items_small = 2131034138;
        public static final int FORESEE_invite_margin_outside_fix = 2131034139;
        public static final int FORESEE_invite_margin_outside_min = 2131034140;
        public static final int FORESEE_invite_standard_button_padding = 2131034141;
        public static final int FORESEE_invite_submit_button_padding = 2131034142;
        public static final int FORESEE_invite_text_attribution = 2131034143;
        public static final int FORESEE_invite_text_body = 2131034144;
        public static final int FORESEE_invite_text_body_big = 2131034145;
        public static final int FORESEE_invite_text_footer = 2131034146;
        public static final int FORESEE_invite_text_footer_big = 2131034147;
        public static final int FORESEE_invite_text_title = 2131034148;
        public static final int FORESEE_invite_text_title_big = 2131034149;
        public static final int FORESEE_invite_x_button_height = 2131034150;
        public static final int FORESEE_invite_x_button_margin = 2131034151;
        public static final int FORESEE_invite_x_button_width = 2131034152;
        public static final int button_elevation_material = 2131034227;
        public static final int button_pressed_z_material = 2131034228;
    }

    public static final class drawable {
        public static final int contact_button = 2131099750;
        public static final int contact_button_normal = 2131099751;
        public static final int contact_button_pressed = 2131099752;
        public static final int custom_logo = 2131099753;
        public static final int edit_text_border = 2131099754;
        public static final int edit_text_shape = 2131099755;
        public static final int email_icon = 2131099756;
        public static final int phone_icon = 2131099779;
        public static final int rounded_corner_rectangle = 2131099780;
        public static final int x_button = 2131099784;
    }

    public static final class id {
        public static final int FORESEE_button_email_caption = 2131165186;
        public static final int FORESEE_button_one = 2131165187;
        public static final int FORESEE_button_sms_caption = 2131165188;
        public static final int FORESEE_button_two = 2131165189;
        public static final int FORESEE_button_x = 2131165190;
        public static final int FORESEE_container_body = 2131165191;
        public static final int FORESEE_container_buttons = 2131165192;
        public static final int FORESEE_custom_header = 2131165193;
        public static final int FORESEE_custom_logo = 2131165194;
        public static final int FORESEE_custom_logo_holder = 2131165195;
        public static final int FORESEE_edittext_contact_details = 2131165196;
        public static final int FORESEE_inner_button_x_container = 2131165197;
        public static final int FORESEE_invite_area = 2131165198;
        public static final int FORESEE_invite_content_container = 2131165199;
        public static final int FORESEE_invite_fullscreen_bottom_padding = 2131165200;
        public static final int FORESEE_invite_fullscreen_top_padding = 2131165201;
        public static final int FORESEE_invite_header = 2131165202;
        public static final int FORESEE_invite_main_layout = 2131165203;
        public static final int FORESEE_textview_body = 2131165204;
        public static final int FORESEE_textview_error = 2131165205;
        public static final int FORESEE_textview_footer = 2131165206;
        public static final int FORESEE_textview_terms = 2131165207;
        public static final int FORESEE_textview_title = 2131165208;
    }

    public static final class layout {
        public static final int foresee_invite = 2131296285;
        public static final int foresee_invite_base = 2131296286;
        public static final int foresee_invite_body_contact = 2131296287;
        public static final int foresee_invite_body_contact_details = 2131296288;
        public static final int foresee_invite_body_standard = 2131296289;
        public static final int foresee_invite_buttons_contact = 2131296290;
        public static final int foresee_invite_buttons_standard = 2131296291;
        public static final int foresee_invite_buttons_submit = 2131296292;
    }

    public static final class raw {
        public static final int webviewmasking = 2131427329;
    }

    public static final class string {
        public static final int FORESEE_Invite_Contact_EmailPage_EmailHint = 2131492864;
        public static final int FORESEE_Invite_Contact_EmailPage_EmailType = 2131492865;
        public static final int FORESEE_Invite_Contact_EmailPage_EmptyEmailError = 2131492866;
        public static final int FORESEE_Invite_Contact_EmailPage_InvalidEmailInputError = 2131492867;
        public static final int FORESEE_Invite_Contact_EmailPage_Submit = 2131492868;
        public static final int FORESEE_Invite_Contact_InvitePage_Body = 2131492869;
        public static final int FORESEE_Invite_Contact_InvitePage_EmailMeSurvey = 2131492870;
        public static final int FORESEE_Invite_Contact_InvitePage_TextMeSurvey = 2131492871;
        public static final int FORESEE_Invite_Contact_InvitePage_Title = 2131492872;
        public static final int FORESEE_Invite_Contact_TextPage_EmptyPhoneNumberError = 2131492873;
        public static final int FORESEE_Invite_Contact_TextPage_InvalidPhoneNumberInputError = 2131492874;
        public static final int FORESEE_Invite_Contact_TextPage_MessageDataRatesWarning = 2131492875;
        public static final int FORESEE_Invite_Contact_TextPage_SMSDisclosuresLinkText = 2131492876;
        public static final int FORESEE_Invite_Contact_TextPage_Submit = 2131492877;
        public static final int FORESEE_Invite_Contact_TextPage_TextHint = 2131492878;
        public static final int FORESEE_Invite_Contact_TextPage_TextType = 2131492879;
        public static final int FORESEE_Invite_ExitSurvey_AcceptButton = 2131492880;
        public static final int FORESEE_Invite_ExitSurvey_DeclineButton = 2131492881;
        public static final int FORESEE_Invite_ExitSurvey_InvitePage_Body = 2131492882;
        public static final int FORESEE_Invite_ExitSurvey_InvitePage_Title = 2131492883;
        public static final int FORESEE_Invite_InSession_AcceptButton = 2131492884;
        public static final int FORESEE_Invite_InSession_DeclineButton = 2131492885;
        public static final int FORESEE_Invite_InSession_InvitePage_Body = 2131492886;
        public static final int FORESEE_Invite_InSession_InvitePage_Title = 2131492887;
        public static final int FORESEE_Invite_ThankYouPage_CloseThisWindow = 2131492888;
        public static final int FORESEE_Invite_ThankYouPage_ReachOut = 2131492889;
        public static final int FORESEE_Invite_ThankYouPage_ReturnToApp = 2131492890;
        public static final int FORESEE_Invite_ThankYouPage_ThankYou = 2131492891;
        public static final int FORESEE_Misc_AppName = 2131492892;
        public static final int FORESEE_Misc_Attribution = 2131492893;
        public static final int FORESEE_Misc_CustomLogoDescription = 2131492894;
        public static final int FORESEE_Misc_CustomMasterHeaderDescription = 2131492895;
        public static final int FORESEE_Misc_ErrorDialogButton = 2131492896;
        public static final int FORESEE_Misc_ErrorDialogTitle = 2131492897;
        public static final int FORESEE_Misc_ForeSeeLogoDescription = 2131492898;
        public static final int FORESEE_Misc_PrivacyPolicy = 2131492899;
        public static final int FORESEE_Misc_ProgressMessage = 2131492900;
        public static final int FORESEE_Misc_SmsTermsUrl = 2131492901;
        public static final int FORESEE_Misc_TermsUrl = 2131492902;
        public static final int FORESEE_Misc_WebLoadURLNotSupportedMessage = 2131492903;
        public static final int FORESEE_Misc_WebLoadURLNotWhitelistedErrorMessage = 2131492904;
        public static final int FORESEE_Notification_Invite_BigText = 2131492905;
        public static final int FORESEE_Notification_Invite_Text = 2131492906;
        public static final int FORESEE_Notification_Invite_Title = 2131492907;
        public static final int FORESEE_Notification_NotificationChannelDescription = 2131492908;
        public static final int FORESEE_Notification_NotificationChannelName = 2131492909;
        public static final int FORESEE_Notification_Survey_InviteText = 2131492910;
        public static final int FORESEE_Notification_Survey_LinkBigText = 2131492911;
        public static final int FORESEE_Notification_Survey_LinkText = 2131492912;
        public static final int FORESEE_Notification_Survey_LinkTitle = 2131492913;
        public static final int FORESEE_Survey_CloseButtonText = 2131492914;
        public static final int FORESEE_Survey_LoadErrorMessage = 2131492915;
        public static final int FORESEE_Survey_LoadErrorTitle = 2131492916;
        public static final int FORESEE_Survey_NavBarTitle = 2131492917;
        public static final int FORESEE_Survey_RequestNotSentErrorMessage = 2131492918;
        public static final int FORESEE_Survey_RequestNotSentErrorTitle = 2131492919;
        public static final int FORESEE_WebLoadErrorMessage = 2131492920;
        public static final int FORESEE_WebLoadErrorTitle = 2131492921;
    }

    public static final class styleable {
        public static final int[] status = {2130837712};
        public static final int status_state_warning = 0;
    }

    public static final class style {
        public static final int FORESEE_text_default = 2131558563;
        public static final int FORESEE_text_light = 2131558564;
    }

}
