/*
 * Builds a form dialog from a list of DialogInfo rows and collects the entered values into a map
 * keyed by each row's code. initDialog inflates the layout and adds one view per row to the
 * content layout, chosen by the row's type string: read-only text, plain, password or multi-line
 * fields, a date field that opens DateTimePickerDialog, and single or two-level option pickers
 * backed by SpinnerDialog. Text watchers and picker callbacks write into the shared result map as
 * the user edits, and getResult hands that same map to the caller. initDialog must run before
 * setTitle, setConfirmBtn or setCancelBtn, because that is where their views are looked up.
 */
package com.welvitor.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.DialogInfo;
import com.welvitor.app.bean.OptionInfo;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiDialog extends Dialog {
    /**
     * Maps each row's code to its current value. initDialog seeds it with every row's default
     * value, and watchers and picker callbacks then overwrite entries, so a row the user never
     * touches still reports its default.
     */
    private Map<String, Object> result = new HashMap<String, Object>();
    private TextView titleTv;
    private LinearLayout split_line_layout;
    private TextView confirmBtn;
    private TextView cancelBtn;
    /**
     * Kept for inflating, resource lookups and creating the picker dialogs inside the listeners.
     */
    private Context context;

    /**
     * Passes the theme to Dialog; no views exist until initDialog runs.
     */
    public MultiDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public MultiDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    /**
     * Builds the rows in list order. Calling it again installs a newly inflated content view, but
     * result keeps the entries from the earlier call. A row whose type matches none of the
     * branches gets a result entry but no view, and a null type throws from equals.
     */
    public void initDialog(List<DialogInfo> dialogInfos) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_multi, null);
        setContentView(contentView);

        titleTv = (TextView) findViewById(R.id.title);
        split_line_layout = (LinearLayout) findViewById(R.id.split_line_layout);
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        // The default cancel action is a plain dismiss; setCancelBtn can replace it.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Window window = getWindow();
        if (window != null) {
            // Stretches the dialog to full width while its height follows the rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout content_layout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        setContentView(contentView);

        // Spacing and sizes in pixels, converted from dp through BaseActivity.dip2px.
        int px10 = BaseActivity.dip2px(context, 10f);
        int px20 = BaseActivity.dip2px(context, 20f);
        int px30 = BaseActivity.dip2px(context, 30f);

        int px40 = BaseActivity.dip2px(context, 40f);

        // One LayoutParams object is passed to every row, starting at 40 dp high with a 10 dp
        // bottom margin. Text and multiedit rows set its height to WRAP_CONTENT, so every row
        // added after such a row also wraps its content instead of staying 40 dp high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px40);
        lp.setMargins(0, 0, 0, px10);
        lp.gravity = Gravity.CENTER;

        for (int i = 0; i < dialogInfos.size(); i++) {
            final DialogInfo dialogInfo = dialogInfos.get(i);
            // Seeding happens before the type check, so every top-level row has an entry. A
            // cascade child's code is added only once the child is picked.
            result.put(dialogInfo.getCode(), dialogInfo.getDefaultValue());
            // Read-only row: it shows the default value as its text, not the row's name.
            if (dialogInfo.getType().equals("text")) {
                TextView textView = new TextView(context);
                textView.setText(dialogInfo.getDefaultValue());
                textView.setTextSize(16f);
                textView.setTextColor(context.getResources().getColor(R.color.black2));
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(lp);
                textView.setMinHeight(px40);
                // Left and bottom padding only; the minimum height keeps short text at the 40 dp
                // row height.
                textView.setPadding(px10, 0, 0, px10);
                content_layout.addView(textView);
            } else if (dialogInfo.getType().equals("edit") || dialogInfo.getType().equals("password") || dialogInfo.getType().equals("multiedit")) {
                EditText editText = new EditText(context);
                // edit keeps the EditText's default input type, password masks the characters, and
                // multiedit is set up below.
                if (dialogInfo.getType().equals("password")) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else if (dialogInfo.getType().equals("multiedit")) {
                    // Text class with the multi-line flag.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    // Three lines at least, text anchored at the top, and single-line mode turned
                    // off so the text can run over several lines.
                    editText.setMinLines(3);
                    editText.setGravity(Gravity.TOP);
                    editText.setSingleLine(false);
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // The row's name doubles as the hint, so it is hidden whenever the field holds
                // text, including a non-empty default.
                editText.setHint(dialogInfo.getName());
                editText.setHintTextColor(context.getResources().getColor(R.color.black2));
                editText.setText(dialogInfo.getDefaultValue());
                editText.setTextSize(16f);
                editText.setTextColor(context.getResources().getColor(R.color.black));
                editText.setBackground(context.getResources().getDrawable(R.drawable.shape_edit_bg));
                editText.setLayoutParams(lp);
                content_layout.addView(editText);
                // Only afterTextChanged does any work. It stores the full current text under the
                // row's code after every edit, so the result entry follows the field.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        result.put(dialogInfo.getCode(), editable.toString());
                    }
                });
            } else if (dialogInfo.getType().equals("date")) {
                // Date row: focus is disabled so a tap opens the picker instead of the keyboard,
                // and the text changes only through the picker.
                final EditText editText = new EditText(context);
                editText.setHint(dialogInfo.getName());
                editText.setHintTextColor(context.getResources().getColor(R.color.black2));
                editText.setText(dialogInfo.getDefaultValue());
                editText.setTextSize(16f);
                editText.setTextColor(context.getResources().getColor(R.color.black));
                editText.setBackground(context.getResources().getDrawable(R.drawable.shape_edit_bg));
                editText.setFocusable(false);
                editText.setLayoutParams(lp);
                Drawable arrow_down_gray = context.getResources().getDrawable(R.mipmap.calendar_icon);
                arrow_down_gray.setBounds(0, 0, px30, px30);//必须设置图片大小，否则不显示
                editText.setCompoundDrawables(null, null, arrow_down_gray, null);
                content_layout.addView(editText);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new picker is created on each tap and starts at the current time, not
                        // at the field's value.
                        DateTimePickerDialog datetimedialog = new DateTimePickerDialog(context, System.currentTimeMillis());
                        datetimedialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                            @Override
                            public void OnDateTimeSet(DialogInterface dialog, String datetimestr) {
                                // Setting the text fires the watcher below, and that watcher is
                                // what copies the chosen string into result.
                                editText.setText(datetimestr);
                            }
                        });
                        datetimedialog.show();
                    }
                });
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        result.put(dialogInfo.getCode(), editable.toString());
                    }
                });
            } else if (dialogInfo.getType().equals("select")) {
                // Select row: the field shows the row's name as a placeholder, not the default
                // value, and switches to an option name only after a pick.
                final EditText editText = new EditText(context);
                editText.setText(dialogInfo.getName());
                editText.setTextSize(16f);
                editText.setTextColor(context.getResources().getColor(R.color.black2));
                editText.setBackgroundColor(context.getResources().getColor(R.color.color_F6FAFD));
                editText.setFocusable(false);
                editText.setLayoutParams(lp);
                Drawable arrow_down_gray = context.getResources().getDrawable(R.drawable.arrow_down_gray);
                arrow_down_gray.setBounds(0, 0, px20, px20);//必须设置图片大小，否则不显示
                editText.setCompoundDrawables(null, null, arrow_down_gray, null);
                content_layout.addView(editText);
                // The options list and a single SpinnerDialog are captured per row and reused on
                // every tap.
                final List<OptionInfo> list = dialogInfo.getValue();
                final SpinnerDialog dialog = new SpinnerDialog(context);
                final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Stores the option's code, not its visible name, and writes it back as
                        // the row's default so the picker highlights it when reopened.
                        dialog.dismiss();
                        editText.setText(list.get(i).getName());
                        result.put(dialogInfo.getCode(), list.get(i).getCode());
                        dialogInfo.setDefaultValue(list.get(i).getCode());
                    }
                };
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // initDialogs shows the list with the first item marked. setCode then
                        // moves the mark to the stored code, and the first item stays marked when
                        // no option matches.
                        dialog.initDialogs(list, listener, 0);
                        if (dialogInfo.getDefaultValue() != null && !dialogInfo.getDefaultValue().equals("")) {
                            dialog.setCode(dialogInfo.getDefaultValue());
                        }
                    }
                });
            } else if (dialogInfo.getType().equals("cascadeselect")) {
                // Cascade row: a parent picker, plus a dependent child picker when getChild is
                // non-null, whose options come from the chosen parent option. Without a child, the
                // parent field is added but gets no click listener.
                final EditText editText = new EditText(context);
                editText.setText(dialogInfo.getName());
                editText.setTextSize(16f);
                editText.setTextColor(context.getResources().getColor(R.color.black2));
                editText.setBackgroundColor(context.getResources().getColor(R.color.color_F6FAFD));
                editText.setFocusable(false);
                editText.setLayoutParams(lp);
                Drawable arrow_down_gray = context.getResources().getDrawable(R.drawable.arrow_down_gray);
                arrow_down_gray.setBounds(0, 0, px20, px20);//必须设置图片大小，否则不显示
                editText.setCompoundDrawables(null, null, arrow_down_gray, null);
                content_layout.addView(editText);

                if (dialogInfo.getChild() != null) {
                    final DialogInfo dialogInfoChild = dialogInfo.getChild();
                    final EditText editTextChild = new EditText(context);
                    editTextChild.setText(dialogInfoChild.getName());
                    editTextChild.setTextSize(16f);
                    editTextChild.setTextColor(context.getResources().getColor(R.color.black2));
                    editTextChild.setBackgroundColor(context.getResources().getColor(R.color.color_F6FAFD));
                    editTextChild.setFocusable(false);
                    editTextChild.setLayoutParams(lp);
                    // Shares the parent's arrow drawable instance, whose bounds are already set
                    // above.
                    editTextChild.setCompoundDrawables(null, null, arrow_down_gray, null);
                    content_layout.addView(editTextChild);

                    final List<OptionInfo> list = dialogInfo.getValue();
                    // Child options start empty and are filled either by a parent pick or on the
                    // first tap of the child field.
                    final List<OptionInfo> listChild = new ArrayList<>();
                    // One SpinnerDialog serves both levels; each tap rebuilds its list and item
                    // listener through initDialogs.
                    final SpinnerDialog dialog = new SpinnerDialog(context);
                    final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialog.dismiss();
                            editText.setText(list.get(i).getName());
                            result.put(dialogInfo.getCode(), list.get(i).getCode());
                            dialogInfo.setDefaultValue(list.get(i).getCode());
                            // Picking a parent replaces the child options and clears the child's
                            // label, result entry and default from any earlier pick.
                            listChild.clear();
                            listChild.addAll(list.get(i).getOptionInfos());
                            editTextChild.setText(dialogInfoChild.getName());
                            result.remove(dialogInfoChild.getCode());
                            dialogInfoChild.setDefaultValue("");
                        }
                    };
                    // Child pick: same pattern as the parent pick, stored under the child's code.
                    final AdapterView.OnItemClickListener listenerChild = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialog.dismiss();
                            editTextChild.setText(listChild.get(i).getName());
                            result.put(dialogInfoChild.getCode(), listChild.get(i).getCode());
                            dialogInfoChild.setDefaultValue(listChild.get(i).getCode());
                        }
                    };
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.initDialogs(list, listener, 0);
                            if (dialogInfo.getDefaultValue() != null && !dialogInfo.getDefaultValue().equals("")) {
                                dialog.setCode(dialogInfo.getDefaultValue());
                            }
                        }
                    });
                    editTextChild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // rebuild the child options from the parent's preset value when none were picked yet
                            if (listChild.size() == 0 && dialogInfo.getDefaultValue() != null && !dialogInfo.getDefaultValue().equals("")) {
                                // Example: if the parent default is "A", the option whose code is
                                // "A" supplies its getOptionInfos as the child list. With no match
                                // the list stays empty and the picker opens with no entries.
                                for (int j = 0; j < list.size(); j++) {
                                    if (list.get(j).getCode().equals(dialogInfo.getDefaultValue())) {
                                        listChild.clear();
                                        listChild.addAll(list.get(j).getOptionInfos());
                                        break;
                                    }
                                }
                            }
                            // The child default is restored only when a code is stored; a parent
                            // pick sets it to an empty string, which skips this step.
                            dialog.initDialogs(listChild, listenerChild, 0);
                            if (dialogInfoChild.getDefaultValue() != null && !dialogInfoChild.getDefaultValue().equals("")) {
                                dialog.setCode(dialogInfoChild.getDefaultValue());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Overload taking a String; titleTv is null until initDialog runs.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Makes the confirm button and its divider visible. A null or empty text keeps the layout's
     * label, and a null listener sets no new click action.
     */
    public MultiDialog setConfirmBtn(String text, View.OnClickListener listener) {
        split_line_layout.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.VISIBLE);
        if (text != null && !"".equals(text)) {
            confirmBtn.setText(text);
        }
        if (listener != null) {
            confirmBtn.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Same null and empty rules as setConfirmBtn. A listener given here replaces the default
     * dismiss, so it must close the dialog itself if that is wanted.
     */
    public MultiDialog setCancelBtn(String text, View.OnClickListener listener) {
        if (text != null && !"".equals(text)) {
            cancelBtn.setText(text);
        }
        if (listener != null) {
            cancelBtn.setOnClickListener(listener);
        }
        return this;
    }


    /**
     * Returns the live map, not a copy. Its values are Strings, either field text or option codes,
     * and later edits keep changing it.
     */
    public Map<String, Object> getResult() {
        return result;
    }
}
