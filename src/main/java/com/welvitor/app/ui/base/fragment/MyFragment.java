/*
 * Builds the personal page. onCreateView inflates the layout, registers this fragment as the one
 * click listener for every action row and the two header icons, and fills the staff name and
 * current job from the SessionManager session. It also turns the version memo string into styled
 * text. onClick dispatches on the view id to UIHelper screens. Logging out and a successful
 * password change both start LoginActivity and finish the host, which is cast to MainActivity, so
 * this fragment only works when MainActivity hosts it.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.base.LoginActivity;
import com.welvitor.app.ui.base.MainActivity;

import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener
{

    private RelativeLayout tv1;
    private RelativeLayout tv2;
    private RelativeLayout tv3;
    private RelativeLayout tv4;
    private RelativeLayout tv5;
    private RelativeLayout tv6;
    private RelativeLayout tv7;
    private ImageView setting;
    private TextView tv_staff_name;
    private TextView tv_job_name;
    private TextView staff;
    private TextView mobile;
    private ImageView logout_img;
    private Context mContext;
    private LinearLayout feed_back_line;
    private LinearLayout data_sync_line;
    private LinearLayout check_version_line;
    private LinearLayout aboutus_line;
    private LinearLayout settings_line;


    public MyFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Kept for the click handlers, which cast it to MainActivity; the inflater's context must
        // therefore be that activity.
        mContext = inflater.getContext();
        // Inflate the layout1 for this fragment
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        setting = (ImageView) view.findViewById(R.id.setting_img);
        logout_img = (ImageView) view.findViewById(R.id.logout_img);
        staff = (TextView) view.findViewById(R.id.my_staffJob);
        mobile = (TextView) view.findViewById(R.id.my_mobile);
        feed_back_line = (LinearLayout) view.findViewById(R.id.feed_back_line);
        // Held only as a local because nothing but the listener registration needs it.
        LinearLayout mod_pass_line = (LinearLayout) view.findViewById(R.id.mod_pass_line);
        data_sync_line = (LinearLayout) view.findViewById(R.id.data_sync_line);
        check_version_line = (LinearLayout) view.findViewById(R.id.check_version_line);
        aboutus_line = (LinearLayout) view.findViewById(R.id.aboutus_line);
        settings_line = (LinearLayout) view.findViewById(R.id.settings_line);
        TextView update_memo_txt = (TextView) view.findViewById(R.id.update_memo_txt);

        feed_back_line.setOnClickListener(this);
        data_sync_line.setOnClickListener(this);
        check_version_line.setOnClickListener(this);
        aboutus_line.setOnClickListener(this);
        settings_line.setOnClickListener(this);
        mod_pass_line.setOnClickListener(this);
        // The chained getters need a session with staff info already present when the view is
        // created; a null link anywhere in the chain throws here.
        staff.setText(SessionManager.getInstance().getSession().getStaffInfo().getStaffName());

        // The label is the prefix "职位:" (job) followed by the name of the session's current job.
        mobile.setText("职位:" + SessionManager.getInstance().getSession().getCurrentJob().getJobName());

        String versionName = AppContext.versionName;
        // The resource is formatted with the version name as its argument. The markers $1$ and $2$
        // are then swapped for opening and closing font and bold tags, so text written as
        // "$1$X$2$" becomes "<font color='#ff0000'><bold>X</bold></font>".
        String str = getResources().getString(R.string.check_version_memo, AppContext.versionName)
                .replace("$1$","<font color='#ff0000'><bold>").replace("$2$","</bold></font>");
        // Parsing the tagged string into a Spanned lets the TextView show the marked part in red
        // instead of showing the raw tags.
        Spanned chekVersionMemo = Html.fromHtml(str);
        update_memo_txt.setText(chekVersionMemo);
        setting.setOnClickListener(this);
        logout_img.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v)
    {
        // Ids with no case, such as a click on an unregistered view, fall through and do nothing.
        switch (v.getId())
        {
            // Asks "是否切换账号？" (switch account?) first. Only the confirm callback opens the login
            // screen and finishes MainActivity, so the old session's main screen is removed from
            // the back stack.
            case R.id.logout_img:
                ((MainActivity) mContext).showExitDialog("是否切换账号？", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        startActivity(loginIntent);
                        ((MainActivity) mContext).finish();
                    }
                });
                break;
            case R.id.data_sync_line:
                // The ids come from the session at click time rather than from cached fields.
                Bundle syncBundle = new Bundle();
                syncBundle.putLong("staffId", SessionManager.getInstance().getStaffId());
                syncBundle.putLong("jobId", SessionManager.getInstance().getJobId());
                syncBundle.putLong("defaultJobId", SessionManager.getInstance().getDefaultJobId());
                // The keys staffId, jobId and defaultJobId match the ones YNAppListFragment saves
                // and restores.
                UIHelper.showAppSync(v.getContext(), syncBundle);
                break;
            // The settings row and the settings icon share this case, so both open the same
            // screen.
            case R.id.settings_line:
            case R.id.setting_img:
                UIHelper.showSettings(v.getContext());
                break;
            case R.id.check_version_line:
                Bundle bundle2 = new Bundle();
                UIHelper.changeJob(v.getContext(), bundle2);
                break;
            case R.id.mod_pass_line:
                // The password popup is anchored to this fragment's root view. Only onSuccess
                // acts, and cancelling leaves the user on this page.
                UIHelper.showUpdatePasswdWin(v.getContext(), this.getView(), new BaseUIHelper.PasswdPopWindowHandler()
                {
                    @Override
                    public void onSuccess(JSONObject obj)
                    {
                        // v is the clicked view from the outer onClick, captured by the anonymous
                        // handler to supply a context for the toast and the string lookup.
                        BaseUIHelper.toastMessage(v.getContext(),
                                v.getContext().getResources().getString(R.string.update_password_ok));
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        startActivity(loginIntent);
                        ((MainActivity) mContext).finish();
                    }

                    @Override
                    public void onCancel(View view)
                    {

                    }
                });
                break;
            case R.id.feed_back_line:
                UIHelper.showFeedback(v.getContext());
                break;
            case R.id.aboutus_line:
                UIHelper.showAbout(v.getContext());
                break;
        }
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

}
