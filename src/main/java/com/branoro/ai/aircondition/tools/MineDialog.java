package com.branoro.ai.aircondition.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirage.ac.R;

/**
 * The personal dehumidification dialog: target humidity (30-90 %) and, for type 1, the
 * "custom dry" mode tick box. Confirm reports (type, ticked, humidity).
 */
public class MineDialog extends Dialog {
    private static final int MIN = 30;
    private static final int MAX = 90;

    public interface OnclickConfirm {
        void onConfirm(int type, boolean isCheck, int progress);
    }

    private final SeekBar mSeekBar;
    private final TextView mValue;
    private final CheckBox mCustomDry;
    private OnclickConfirm mListener;
    private int mType;

    public MineDialog(Context context) {
        super(context, R.style.my_loading_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_mine, null);
        setContentView(root);
        DialogUtils.fitWidth(this);
        mSeekBar = (SeekBar) root.findViewById(R.id.mine_seek);
        mValue = (TextView) root.findViewById(R.id.mine_value);
        mCustomDry = (CheckBox) root.findViewById(R.id.mine_custom_dry);
        mSeekBar.setMax(MAX - MIN);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mValue.setText((progress + MIN) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.findViewById(R.id.dlg_negative).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.dlg_positive).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onConfirm(mType, mCustomDry.isChecked(), mSeekBar.getProgress() + MIN);
            }
        });
    }

    public void setOnclickConfirm(OnclickConfirm listener) {
        mListener = listener;
    }

    /**
     * Shows the dialog at the given humidity (50 % when out of range); mode 6 (custom dry)
     * starts ticked. Type 1 shows the tick box, other types only the humidity.
     */
    public void builderProgress(int type, byte humidity, byte mode) {
        mType = type;
        int value = humidity < MIN || humidity > MAX ? 50 : humidity;
        mSeekBar.setProgress(value - MIN);
        mValue.setText(value + "%");
        mCustomDry.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mCustomDry.setChecked(mode == 6);
        show();
    }
}
