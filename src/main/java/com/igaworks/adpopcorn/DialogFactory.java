/*
 * Each Dialog subclass builds its views in code inside onCreate, so nothing is laid out until the
 * dialog is first shown. The helpers run in a fixed order. addCard installs the card as the
 * content view and sizes the window, then addIcon, addText and addButtons append children from top
 * to bottom, which sets the on-screen order. Each dialog takes its theme as a constructor argument
 * and keeps its other arguments in final fields until onCreate reads them. The dim amount is
 * shared by every dialog, and the text and button colour constants are used by the message and
 * agreement dialogs.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The SDK's small dialogs (message, agreement, option list, loading) and the theme they and the
 * other SDK dialogs are shown with. On the translucent theme every dialog draws its own card and
 * dims the screen behind it. Button listeners are called as given; they dismiss the dialog themselves.
 */
public class DialogFactory {
    /**
     * setDimAmount takes values from 0 (no dimming) to 1 (fully black). addCard and LoadingDialog
     * both apply this value, so every dialog dims the screen alike.
     */
    private static final float DIM_AMOUNT = 0.6f;
    private static final int TITLE_COLOR = Color.parseColor("#222222");
    private static final int MESSAGE_COLOR = Color.parseColor("#555555");
    private static final int PRIMARY_COLOR = Color.parseColor("#1e6fd9");
    private static final int SECONDARY_COLOR = Color.parseColor("#e6e6e6");

    /**
     * The dialog theme for the screen of the context: fullscreen when the activity's window is
     * fullscreen, so a dialog does not bring the status bar back.
     */
    public static int getTheme(Context context) {
        // Only an Activity has a window to inspect here. Any other context, such as an application
        // context, falls through to the non-fullscreen theme.
        if (context instanceof Activity) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            // FLAG_FULLSCREEN is one bit of the flags mask, so a bitwise AND tests it and any
            // other flags on the window are ignored.
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            }
        }
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    /**
     * A white card, 85% of the screen width in portrait and 60% in landscape, centred in the
     * dialog's window over the dimmed screen. The window is only as large as the card, so a touch
     * outside it counts as outside for setCanceledOnTouchOutside.
     */
    private static LinearLayout addCard(Dialog dialog, Context context, boolean landscape) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtil.dpToPx(context, 20);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(Color.WHITE);
        cardBg.setCornerRadius(DisplayUtil.dpToPx(context, 12));
        card.setBackground(cardBg);
        // The card becomes the window's content before the window is sized. The returned card is
        // where each dialog appends its children.
        dialog.setContentView(card);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        Window window = dialog.getWindow();
        // The width follows the display metrics when onCreate runs, and the cast drops any
        // fraction. For example, 1080 px gives 918 px at 85% and 1920 px gives 1152 px at 60%. The
        // landscape flag comes from the caller, not from the metrics.
        window.setLayout((int) (screenWidth * (landscape ? 0.6f : 0.85f)), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Adding FLAG_DIM_BEHIND on each dialog's window dims the screen behind the card whatever
        // the theme itself sets.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(DIM_AMOUNT);
        return card;
    }

    /**
     * Shows the alert icon above the title for iconType 1 (network or fatal error); -1 shows none.
     */
    private static void addIcon(LinearLayout card, int iconType) {
        // Any value other than 1, not only -1, adds nothing, and the title then becomes the card's
        // first child.
        if (iconType == 1) {
            ImageView icon = new ImageView(card.getContext());
            icon.setImageResource(android.R.drawable.ic_dialog_alert);
            int size = DisplayUtil.dpToPx(card.getContext(), 36);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(size, size);
            iconLp.gravity = Gravity.CENTER_HORIZONTAL;
            iconLp.bottomMargin = DisplayUtil.dpToPx(card.getContext(), 8);
            card.addView(icon, iconLp);
        }
    }

    /**
     * Text size is in sp, so it follows the user's font scale, and each text is centred with a 12
     * dp gap below. Bold keeps the current typeface family and only adds the bold style.
     */
    private static TextView addText(LinearLayout card, String text, int sizeSp, int color, boolean bold) {
        TextView textView = new TextView(card.getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        if (bold) {
            textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.BOLD);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DisplayUtil.dpToPx(card.getContext(), 12);
        card.addView(textView, lp);
        return textView;
    }

    /**
     * Adds one button per text, side by side; the last one is the primary button.
     */
    private static TextView[] addButtons(LinearLayout card, String[] texts, View.OnClickListener[] listeners) {
        Context context = card.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 46)));
        // texts and listeners are parallel arrays. Button i gets listeners[i], so listeners must
        // be at least as long as texts.
        TextView[] buttons = new TextView[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // With a single text, that one button is also the last, so a one-button dialog always
            // shows the filled primary style.
            boolean primary = i == texts.length - 1;
            TextView button = new TextView(context);
            button.setText(texts[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setTextColor(primary ? Color.WHITE : TITLE_COLOR);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(primary ? PRIMARY_COLOR : SECONDARY_COLOR);
            bg.setCornerRadius(DisplayUtil.dpToPx(context, 8));
            button.setBackground(bg);
            button.setOnClickListener(listeners[i]);
            // Width 0 and weight 1 split the 46 dp row equally. Every button after the first also
            // gets an 8 dp left gap, so two buttons share the card's inner width minus that gap.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                lp.leftMargin = DisplayUtil.dpToPx(context, 8);
            }
            row.addView(button, lp);
            buttons[i] = button;
        }
        return buttons;
    }

    /**
     * Title, message and one or two buttons, with the alert icon for iconType 1.
     */
    public static class ConfirmDialog extends Dialog {
        private final String title;
        private final String message;
        private final int iconType;
        private final String[] buttonTexts;
        private final View.OnClickListener[] listeners;
        private final boolean landscape;

        public ConfirmDialog(Context context, int theme, String title, String message, int iconType,
                             String buttonText, View.OnClickListener listener, boolean landscape,
                             boolean canceledOnTouchOutside) {
            super(context, theme);
            this.title = title;
            this.message = message;
            this.iconType = iconType;
            this.buttonTexts = new String[]{buttonText};
            this.listeners = new View.OnClickListener[]{listener};
            this.landscape = landscape;
            // The one-button form applies canceledOnTouchOutside here. The two-button form below
            // never calls it, so that dialog keeps the default that Dialog and its theme give.
            setCanceledOnTouchOutside(canceledOnTouchOutside);
        }

        public ConfirmDialog(Context context, int theme, String title, String message, int iconType,
                             String leftText, View.OnClickListener leftListener, String rightText,
                             View.OnClickListener rightListener, boolean landscape) {
            super(context, theme);
            this.title = title;
            this.message = message;
            this.iconType = iconType;
            this.buttonTexts = new String[]{leftText, rightText};
            this.listeners = new View.OnClickListener[]{leftListener, rightListener};
            this.landscape = landscape;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The call order is the vertical order on screen: optional icon, bold 17 sp title, 15
            // sp message, then the button row. addCard must come first because the others append
            // to the card it returns.
            LinearLayout card = addCard(this, getContext(), landscape);
            addIcon(card, iconType);
            addText(card, title, 17, TITLE_COLOR, true);
            addText(card, message, 15, MESSAGE_COLOR, false);
            addButtons(card, buttonTexts, listeners);
        }
    }

    /**
     * Privacy agreement: a check box labelled with the title, the message when there is one, and
     * the decline and agree buttons. The agree button is selected while the box is checked, so
     * its listener reads the consent from isSelected().
     */
    public static class AgreementDialog extends Dialog {
        private final String title;
        private final String message;
        private final int iconType;
        private final String declineText;
        private final View.OnClickListener declineListener;
        private final String agreeText;
        private final View.OnClickListener agreeListener;
        private final boolean landscape;

        public AgreementDialog(Context context, int theme, String title, String message, int iconType,
                               String declineText, View.OnClickListener declineListener, String agreeText,
                               View.OnClickListener agreeListener, boolean landscape) {
            super(context, theme);
            this.title = title;
            this.message = message;
            this.iconType = iconType;
            this.declineText = declineText;
            this.declineListener = declineListener;
            this.agreeText = agreeText;
            this.agreeListener = agreeListener;
            this.landscape = landscape;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout card = addCard(this, getContext(), landscape);
            addIcon(card, iconType);
            CheckBox checkBox = new CheckBox(getContext());
            // The title is the check box's own label, so tapping the text also toggles the box.
            checkBox.setText(title);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            checkBox.setTextColor(TITLE_COLOR);
            LinearLayout.LayoutParams checkLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            checkLp.bottomMargin = DisplayUtil.dpToPx(getContext(), 12);
            card.addView(checkBox, checkLp);
            // A null or empty message adds no view, and the button row then follows the check box
            // directly.
            if (message != null && message.length() > 0) {
                addText(card, message, 14, MESSAGE_COLOR, false);
            }
            final TextView[] buttons = addButtons(card, new String[]{declineText, agreeText},
                    new View.OnClickListener[]{declineListener, agreeListener});
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Index 1 is the agree button because agreeText is the second text passed to
                    // addButtons, which also gives it the primary style. Its selected state starts
                    // false and changes only here. Both buttons stay clickable whatever the box
                    // shows.
                    buttons[1].setSelected(isChecked);
                }
            });
        }
    }

    /**
     * A list of options with the selected one checked; a tap goes to the given listener.
     */
    public static class OptionListDialog extends Dialog {
        private final ArrayList<String> items;
        private final int selectedIndex;
        private final boolean landscape;
        private final AdapterView.OnItemClickListener listener;

        public OptionListDialog(Context context, int theme, ArrayList<String> items, int selectedIndex,
                                boolean landscape, AdapterView.OnItemClickListener listener) {
            super(context, theme);
            this.items = items;
            this.selectedIndex = selectedIndex;
            this.landscape = landscape;
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout card = addCard(this, getContext(), landscape);
            ListView listView = new ListView(getContext());
            // In single choice mode the list shows one checked row. A tap checks the tapped row
            // before the given listener runs, and the listener receives that row's position in
            // items.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_single_choice, items));
            // selectedIndex is an index into items and marks the row shown as checked when the
            // dialog opens.
            listView.setItemChecked(selectedIndex, true);
            listView.setOnItemClickListener(listener);
            card.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A spinner over the dimmed screen while a request runs.
     */
    public static class LoadingDialog extends Dialog {

        public LoadingDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The progress bar alone is the content, with no card. With a wrap-content window,
            // only the spinner shows over the dimmed screen.
            setContentView(new ProgressBar(getContext()));
            Window window = getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(DIM_AMOUNT);
        }
    }
}
