/*
 * Shows one flash-sale goods as a pager page with its image, a state line and a live hour, minute
 * and second countdown. The goods go into the arguments Bundle in newInstance, are read back in
 * onCreate, and drive refreshView once the views are bound and the activity exists. updateGoods
 * swaps the goods and refreshes in place, and the timer is cancelled before each new one and when
 * the view is destroyed. Tapping the page opens the goods through ExtraUtils.handleJsAction.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.models.home.HomeSpikeGoods;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;

public class ChannelSpikePage extends Fragment {

    private static final String TAG = ChannelSpikePage.class.getSimpleName();

    private static final String EXTRA_SPIKE_DATA = "extra_spike_data";

    @Bind(R.id.home_native_spike_image)
    ImageView spikeImage;

    @Bind(R.id.home_native_spike_hint_state)
    TextView spikeState;

    @Bind(R.id.home_native_spike_time_hour)
    TextView spikeHour;

    @Bind(R.id.home_native_spike_time_min)
    TextView spikeMin;

    @Bind(R.id.home_native_spike_time_sec)
    TextView spikeSec;

    private HomeSpikeGoods spikeGoods;

    private MyCountDownTimer countDownTimer;

    public static ChannelSpikePage newInstance(HomeSpikeGoods spikeGoods) {
        ChannelSpikePage spikePage = new ChannelSpikePage();
        LogUtils.debug(TAG, "new HomeSpikeGoods instance for " + spikeGoods.getGroupbuy_name());
        Bundle bundle = new Bundle();
        // Storing the goods as a Serializable argument lets the fragment be recreated by the
        // system with the same goods.
        bundle.putSerializable(EXTRA_SPIKE_DATA, spikeGoods);
        spikePage.setArguments(bundle);
        return spikePage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spikeGoods = (HomeSpikeGoods) getArguments().getSerializable(EXTRA_SPIKE_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_spike, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "点击闪购商品:" + spikeGoods.getGroupbuy_name());
                JavaScriptParams params = new JavaScriptParams();
                // Groupbuy type 0 maps to action type 91, any other type to 92, with the goods id
                // as the value and the groupbuy id as the extra int.
                params.setType(spikeGoods.getGroupbuy_type() == 0 ? 91 : 92);
                params.setValue(String.valueOf(spikeGoods.getGoods_id())); // 商品id
                params.setExtraIntValue(spikeGoods.getGroupbuy_id()); // 闪购id
                ExtraUtils.handleJsAction(getActivity(), params);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshView needs both the goods read in onCreate and the views bound in onCreateView,
        // so it runs here, after both.
        refreshView();
    }

    private void refreshView() {
        Glide.with(getActivity()).load(spikeGoods.getGroupbuy_image()).
                centerCrop().
                into(spikeImage);

        // Status 1 shows the time-left wording; any other status shows the waiting wording.
        spikeState.setText(getString(spikeGoods.getStatus() == 1 ? R.string.home_native_spike_time_left : R.string.home_native_spike_time_waiting));

        // Cancelling first keeps repeated refreshes, such as from updateGoods, from leaving two
        // timers writing to the same views.
        cancelCountdown();

        // The timestamp is taken in seconds and scaled to milliseconds with a one-second tick, for
        // example 3725 becomes 3725000 ms.
        countDownTimer = new MyCountDownTimer(spikeGoods.getTimestamp() * 1000L, 1000L, new ITimerCounterListener() {
            @Override
            public void onFinish() {
                spikeHour.setText("00");
                spikeMin.setText("00");
                spikeSec.setText("00");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks at or under one second are skipped and onFinish writes the zeros; the six
                // digits are shown in pairs as hours, minutes and seconds.
                if (millisUntilFinished > 1000L) {
                    int[] times = CalculateUtils.toDigits(millisUntilFinished / 1000L);
                    spikeHour.setText(String.format("%d%d", times[0], times[1]));
                    spikeMin.setText(String.format("%d%d", times[2], times[3]));
                    spikeSec.setText(String.format("%d%d", times[4], times[5]));
                }
            }
        });

        countDownTimer.start();
    }

    public void updateGoods(HomeSpikeGoods spikeGoods) {
        // refreshView writes to the bound views, so this only works while the page's view exists.
        this.spikeGoods = spikeGoods;
        LogUtils.debug(TAG, "update data by goods item : " + this.spikeGoods.getGroupbuy_name());
        refreshView();
    }

    public HomeSpikeGoods getSpikeGoods() {
        return spikeGoods;
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer here keeps ticks from writing to views that are being torn down.
        cancelCountdown();
    }
}
