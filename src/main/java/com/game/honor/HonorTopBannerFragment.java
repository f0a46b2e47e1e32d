/*
 * Shows the player's cup count and, when the rules view is tapped, records a stat event and opens
 * a dialog with the rules text. setCups may be called before or after the view exists: the count
 * is stored and applied once the text view is created. Each click is passed with a join point to
 * ClickAspect before handleClick runs.
 */
package com.game.honor;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.matrix_crazygame.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The top of the honor journey: the player's cups and the rules. Its click runs through the
 * tracking aspect (HonorTopBannerClosure) into handleClick.
 */
public class HonorTopBannerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Describes the onClick execution join point; it is built once for the class in the static
     * block and shared by every click.
     */
    private static JoinPoint.StaticPart staticPart;
    private TextView cupsText;
    /**
     * Remembers the last count, so a setCups call made before onCreateView still shows once the
     * view exists.
     */
    private int cups;

    static {
        Factory factory = new Factory("HonorTopBannerFragment.java", HonorTopBannerFragment.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.game.honor.HonorTopBannerFragment", "android.view.View", "v", "", "void"), 60);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.honor_top_banner, container, false);
        cupsText = view.findViewById(R.id.honor_banner_cups);
        view.findViewById(R.id.honor_banner_rules).setOnClickListener(this);
        // Applies any count set before the view was created; with none, it shows 0.
        setCups(cups);
        return view;
    }

    public void setCups(int cups) {
        this.cups = cups;
        // cupsText is null before onCreateView, and then only the field is updated.
        if (cupsText != null) {
            cupsText.setText(String.format("我的奖杯：%d", cups));
        }
    }

    @Override
    public void onClick(View v) {
        // A new join point is made per click, with this fragment as this and target and the
        // clicked view as argument.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        Object[] objArr = new Object[]{this, v, joinPoint};
        aspectOf.onClick(new HonorTopBannerClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    static void handleClick(HonorTopBannerFragment fragment, View v, JoinPoint joinPoint) {
        StatRecorder.recordEvent("path_glory_road", "rules_click");
        // The stat is recorded even when the fragment is no longer attached; only the dialog is
        // skipped.
        if (fragment.getContext() == null) {
            return;
        }
        // The single button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(fragment.getContext())
                .setTitle("荣耀之路")
                .setMessage("通关成语闯关、拼图即可获得奖杯。奖杯达到路上的里程碑后，点击奖品即可领取，每个里程碑只能领取一次。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
