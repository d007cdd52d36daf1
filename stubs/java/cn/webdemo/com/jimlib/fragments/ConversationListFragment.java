// Stand-in for jimlib's ConversationListFragment (cn.webdemo.com.jimlib.fragments): the IM conversation list of a chat service not rebuilt here; it shows that there are no conversations.
package cn.webdemo.com.jimlib.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText("暂无会话");
        return text;
    }
}
