/*
 * Shows the payment dialog for one order. Construction posts the order to the preload endpoint at
 * once, and the order code in that reply is what the payment request later sends. Until the code
 * arrives the submit button does nothing, and a failed preload closes the dialog. The radio
 * buttons pick the payment endpoint URL, the coin option asks for confirmation first, and a
 * successful payment request closes this dialog and opens the returned pay page in a DialogWeb.
 */
package com.dalvero.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvero.app.Ju6Manager;
import com.dalvero.app.OrderInfo;
import com.dalvero.app.http.HttpCallBack;
import com.dalvero.app.http.MyHttpClient;
import com.dalvero.app.http.RequestParams;
import com.dalvero.app.utils.ConfigUtils;
import com.dalvero.app.utils.ResourceUtil;
import com.dalvero.app.utils.StoreUtils;
import com.dalvero.app.utils.Url;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPay extends DialogBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    TextView tv_money, tv_liubi, tv_current_account;
    RadioButton rb_liubi, rb_wx, rb_aliy;
    Button btn_submit;
    ImageView iv_close;
    /**
     * Holds the endpoint URL of the chosen channel. It stays on the WeChat H5 URL until another
     * radio button is checked.
     */
    String payChannelType = Url.URL_PAY_WXPAY_H5;
    OrderInfo mPayInfo;

    /**
     * Order code from the preload reply. It stays null until that reply is parsed, and showPay
     * checks for null.
     */
    String order;

    static class PayDialogXmlID {

        final static String styleid_loginsdk = "loginsdk_style_dialog";
        final static String layoutid_dialog_pay = "loginsdk_dialog_pay_test";
        final static String tv_payment_money = "tv_payment_money";
        final static String tv_payment_current_account = "tv_payment_current_account";
        final static String tv_payment_liubi = "tv_payment_liubi";
        final static String btn_submit = "btn_submit";
        final static String rb_wx = "rb_wx";
        final static String rb_aliy = "rb_aliy";
        final static String rb_liubi = "rb_liubi";
        final static String iv_close = "iv_close";
    }

    /**
     * saveOrder runs here, before onCreate, and writes uid, trade_type and client_id into the
     * caller's OrderInfo.
     */
    public DialogPay(Context context, OrderInfo payInfo) {
        super(context, ResourceUtil.getStyleResIDByName(context, PayDialogXmlID.styleid_loginsdk));
        mPayInfo = payInfo;
        saveOrder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(mContext, PayDialogXmlID.layoutid_dialog_pay));
        initView();
    }

    private void initView() {
        tv_money = findViewById(ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.tv_payment_money));
        tv_current_account = findViewById(ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.tv_payment_current_account));
        tv_liubi = findViewById(ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.tv_payment_liubi));
        btn_submit = findViewById(ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.btn_submit));
        rb_wx = findViewById(ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.rb_wx));
        rb_aliy = findViewById(ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.rb_aliy));
        rb_liubi = findViewById(ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.rb_liubi));
        iv_close = findViewById(ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.iv_close));
        btn_submit.setOnClickListener(this);
        rb_wx.setOnCheckedChangeListener(this);
        rb_aliy.setOnCheckedChangeListener(this);
        rb_liubi.setOnCheckedChangeListener(this);
        iv_close.setOnClickListener(this);

        // The amount and role shown come from the order's string parameters; a missing key gives
        // null.
        TreeMap<String, String> info = mPayInfo.getStringParameter();
        tv_money.setText(info.get("money"));
        tv_current_account.setText(info.get("role"));
        tv_liubi.setText("157");
    }

    public void onClick(View view) {

        int i = view.getId();
        if (i == ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.btn_submit)) {
            showPay();
        } else if (i == ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.iv_close)) {
            dismiss();
        }
    }


    /**
     * Only a button becoming checked changes the channel; uncheck events are ignored, so the last
     * checked button wins.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        int i = view.getId();
        if (i == ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.rb_wx)) {
            if (isChecked)
                payChannelType = Url.URL_PAY_WXPAY_H5;

        } else if (i == ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.rb_aliy)) {
            if (isChecked)
                payChannelType = Url.URL_PAY_ALIPAY_H5;

        } else if (i == ResourceUtil.getIdResIDByName(mContext, PayDialogXmlID.rb_liubi)) {
            if (isChecked)
                payChannelType = Url.URL_PAY_LIUBI;

        }
    }

    private void saveOrder() {

        // When no uid is stored, Ju6Manager.getUid is called first, and then the stored uid is
        // read again for the order.
        if (StoreUtils.getUid(mContext).equals(""))
            Ju6Manager.getUid(mContext);
        mPayInfo.put("uid", StoreUtils.getUid(mContext));
        mPayInfo.put("trade_type", "web");
        mPayInfo.put("client_id", ConfigUtils.getClientId());
        MyHttpClient.post(Url.URL_PAY_PRELOADED, true, mPayInfo, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    JSONObject data = jsonObject.getJSONObject("data");
                    // A reply without data or order is only logged, which leaves order null, so
                    // submit keeps doing nothing.
                    DialogPay.this.order = data.getString("order");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // A failed preload closes the dialog, since payment needs the order code.
                DialogPay.this.dismiss();
            }
        });
    }

    private void showPay() {
        // Ignores the tap until the preload reply has set order.
        if (order == null)
            return;
        if (payChannelType.equals(Url.URL_PAY_LIUBI))
            showDialog();
        else doPay();
    }

    private void doPay() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("order", order);
        // The channel URL itself is the endpoint, and the order code is the only body field.
        MyHttpClient.post(payChannelType, true, params, new HttpCallBack(mContext, true) {


            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Dismissing happens before parsing, so a reply without pay_url leaves neither
                    // dialog on screen.
                    DialogPay.this.dismiss();
                    JSONObject data = jsonObject.getJSONObject("data");
                    String url = data.getString("pay_url");
                    DialogWeb dialogWeb = new DialogWeb(DialogPay.this.mContext, url, 1);
                    dialogWeb.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                super.onFailure(jsonObject);

            }
        });
    }

    private void showDialog() {
        AlertDialog dialog;
        // From Lollipop on, the alert uses an AppCompat light alert style looked up by name; older
        // versions use the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getContext(), ResourceUtil.getStyleResIDByName(mContext, "Theme_AppCompat_Light_Dialog_Alert")).create();
        } else
            dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle("提示");
        dialog.setMessage("是否使用六币支付?");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doPay();
            }
        });
        // A null listener means Cancel only closes the alert and leaves the pay dialog open.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        dialog.show();
    }

}
