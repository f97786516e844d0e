/*
 * Runs a membership purchase screen: it fetches the goods list with the stored user token, fills
 * up to two goods cards and the pay-method rows from the response, and tracks the chosen goods
 * index and pay type as the user taps. The pay button either opens a web order page in H5Activity
 * for pay types 3 and 4, or posts a create-order request whose result passes through
 * OrderResultMapper to CreateOrderSuccessHandler or CreateOrderErrorHandler. showQrCodeDialog and
 * the companion functions give outside code ways back into the activity: show a QR image, start a
 * WeChat SDK payment, reload goods, or drop stored login keys and finish. A result for request
 * code 4 with result code 100 sends the returned order id to a query endpoint, and the recharge is
 * confirmed by that reply's status field.
 */
package com.evmetec.vtools.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.maning.mndialoglibrary.view.MNHudProgressWheel
import com.evmetec.vtools.R
import com.evmetec.vtools.base.BaseActivity
import com.evmetec.vtools.base.BaseApplication
import com.evmetec.vtools.entity.GoodsPay
import com.evmetec.vtools.entity.GoodsResp
import com.evmetec.vtools.entity.PayComment
import com.evmetec.vtools.entity.PayResp
import com.evmetec.vtools.entity.VTBase
import com.evmetec.vtools.ui.adapter.PayCommentAdapter
import com.evmetec.vtools.utils.net.HttpCallback
import com.evmetec.vtools.utils.net.HttpUtils
import com.evmetec.vtools.utils.net.ValueUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.wechat.pay.WxApiHolder
import app.wechat.pay.WxPayManager
import app.ui.api.ApiClient
import app.ui.util.PathUtil
import app.ui.util.PrefsUtils

import app.ui.handlers.CreateOrderErrorHandler
import app.ui.handlers.CreateOrderSuccessHandler
import app.ui.handlers.OrderResultMapper
import app.ui.handlers.WxPayCallback

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pay.*

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Subscriptions are bound to the activity lifecycle through bindLifecycle, so the returned
 * Disposable is not kept.
 */
@SuppressLint("CheckResult")
class PayActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays -1, meaning no method chosen, until loadGoods or a tap selects one; onClick copies it
     * unchanged into GoodsPay.pay_type, so a purchase tapped before goods load sends -1.
     */
    var payType = -1

    /**
     * Index into goodsList set by the two cards (0 or 1); updatePayButtonText and onClick both
     * read it, and a size-1 list hides the second card so index 1 cannot be picked then.
     */
    var selectedGoodsIndex = 0

    /**
     * Whole response payload from the last successful loadGoods; besides the goods it carries the
     * pay_type list used to pick which pay rows show.
     */
    var currentGoods: GoodsResp.Goods? = null

    /**
     * Starts as an empty list so the size checks in updatePayButtonText and onClick see zero goods
     * before any response arrives.
     */
    var goodsList: List<GoodsResp.Good>? = ArrayList()

    /**
     * Holds no state, so the single shared instance in the companion serves every dialog that only
     * needs to close.
     */
    class DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val DISMISS_LISTENER = DismissListener()
        }
    }


    /**
     * Hides the progress wheel once Glide has the QR image; both callbacks return false so Glide
     * still sets the drawable or its error handling itself, and on a failed load the wheel stays
     * visible.
     */
    class QrImageListener(
        private val progressWheel: MNHudProgressWheel?
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            progressWheel?.visibility = View.GONE
            return false
        }
    }

    /**
     * Wires taps, fills the fixed list of nine benefit rows, and starts loadGoods last so every
     * view the response fills is already set up.
     */
    override fun initView() {
        tv_title.text = "开通VIP会员/尊享高级特权"
        title_line.visibility = View.GONE

        val views = arrayOf<View>(
            im_back,
            llGoods1,
            llGoods2,
            llZFB,
            llWX,
            llCode1,
            llCode2,
            tvPay
        )
        // The activity itself handles every tap, dispatching by view id in onClick.
        for (view in views) {
            view.setOnClickListener(this)
        }

        recycler_view?.apply {
            layoutManager = LinearLayoutManager(this@PayActivity)
            adapter = PayCommentAdapter(
                listOf(
                    PayComment(R.mipmap.icon_pay_01, getString(R.string.pay_title_01), getString(R.string.pay_desc_01)),
                    PayComment(R.mipmap.icon_pay_02, getString(R.string.pay_title_02), getString(R.string.pay_desc_02)),
                    PayComment(R.mipmap.icon_pay_03, getString(R.string.pay_title_03), getString(R.string.pay_desc_03)),
                    PayComment(R.mipmap.icon_pay_04, getString(R.string.pay_title_04), getString(R.string.pay_desc_04)),
                    PayComment(R.mipmap.icon_pay_05, getString(R.string.pay_title_05), getString(R.string.pay_desc_05)),
                    PayComment(R.mipmap.icon_pay_06, getString(R.string.pay_title_06), getString(R.string.pay_desc_06)),
                    PayComment(R.mipmap.icon_pay_07, getString(R.string.pay_title_07), getString(R.string.pay_desc_07)),
                    PayComment(R.mipmap.icon_pay_08, getString(R.string.pay_title_08), getString(R.string.pay_desc_08)),
                    PayComment(R.mipmap.icon_pay_09, getString(R.string.pay_title_09), getString(R.string.pay_desc_09))
                )
            )
            // With nested scrolling off, the list does not pass its scroll events to a
            // nested-scrolling parent.
            isNestedScrollingEnabled = false
        }


        loadGoods()
    }

    /**
     * Only indices 0 and 1 have cards: the matching card gets the orange border and the other the
     * d8 border, then the button price follows the new choice.
     */
    fun selectGoods(goodsIndex: Int) {
        selectedGoodsIndex = goodsIndex

        llGoods1?.setBackgroundResource(if (goodsIndex == 0) R.drawable.border_orange else R.drawable.border_d8)
        llGoods2?.setBackgroundResource(if (goodsIndex == 1) R.drawable.border_orange else R.drawable.border_d8)

        updatePayButtonText()
    }

    // Pay types: 1 = llZFB, 2 = llWX, 3 = llCode1, 4 = llCode2
    fun selectPayType(payType: Int) {
        this.payType = payType

        // Each check icon compares its own id, so for payType 1 to 4 exactly one row shows
        // checked; -1 or any other value leaves all four unchecked.
        ivZFB?.setImageResource(if (payType == 1) R.mipmap.icon_pay_check else R.mipmap.icon_pay_uncheck)
        ivWX?.setImageResource(if (payType == 2) R.mipmap.icon_pay_check else R.mipmap.icon_pay_uncheck)
        ivCode1?.setImageResource(if (payType == 3) R.mipmap.icon_pay_check else R.mipmap.icon_pay_uncheck)
        ivCode2?.setImageResource(if (payType == 4) R.mipmap.icon_pay_check else R.mipmap.icon_pay_uncheck)
    }

    /**
     * Posts the token as JSON; the success branch acts only when error equals "200", so any other
     * code leaves the screen untouched, while a transport error shows its message as a toast.
     */
    fun loadGoods() {
        val base = VTBase().also { it.token = PrefsUtils.get("user.token") }
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(base))
        // Work runs on the io scheduler and the result is delivered on the main thread;
        // bindLifecycle ties the subscription to the activity.
        ApiClient.getService().goodsList(body)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .`as`(bindLifecycle())
            .subscribe({ response: GoodsResp ->
                if (response.error == "200") {

                    currentGoods = response.data
                    // The saved level is later sent as the level parameter in queryOrderUpdate.
                    PrefsUtils.put("user.level", response.data?.user?.level)
                    goodsList = currentGoods?.goods

                    // Exactly two goods fill both cards, exactly one fills the first and hides the
                    // second; any other count, including zero or three, leaves the cards as laid
                    // out.
                    when (goodsList?.size ?: 0) {
                        2 -> {
                            goodsList!![0].apply {
                                name1.text = name
                                desc1.text = describe
                                price1.text = price
                                // The market price gets a currency sign prefixed, while the sale
                                // price is shown as returned.
                                price2.text = "￥" + market_price
                                // The market price is shown with a strike-through to mark it as
                                // the original price; the paint's other flags stay.
                                price2.paint.flags = price2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                            }

                            goodsList!![1].apply {
                                name2.text = name
                                desc2.text = describe
                                price3.text = price
                                price4.text = "￥" + market_price
                                price4.paint.flags = price4.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                            }
                        }
                        1 -> {
                            goodsList!![0].apply {
                                price1.text = price
                                name1.text = name
                                desc1.text = describe

                                price2.text = "￥" + market_price
                                price2.paint.flags = price2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                            }

                            llGoods2.visibility = View.GONE
                        }
                    }
                    // Needed here because no card may have been tapped yet; with the default index
                    // 0 the button shows the first good's price.
                    updatePayButtonText()

                    llWX.visibility = View.VISIBLE
                    val payTypeList: List<GoodsResp.PayType?>? = currentGoods?.pay_type

                    // With fewer than four entries each row shows only if its id is present, and
                    // type 1 is preselected when id "1" exists, else type 2; with four or more,
                    // rows keep their layout visibility and type 1 is chosen. Example: ids "2" and
                    // "3" hide llZFB, select type 2, show llWX and llCode1, hide llCode2.
                    if ((payTypeList?.size ?: 0) < 4) {
                        val alipayType =
                            payTypeList?.singleOrNull { it?.id == "1" }
                        if (alipayType != null) {
                            selectPayType(1)
                            llZFB.visibility = View.VISIBLE
                        } else {
                            llZFB.visibility = View.GONE
                            selectPayType(2)
                        }

                        val wechatPayType =
                            payTypeList?.singleOrNull { it?.id == "2" }
                        if (wechatPayType != null) {
                            llWX.visibility = View.VISIBLE
                        } else {
                            llWX.visibility = View.GONE
                        }

                        val wechatScanType =
                            payTypeList?.singleOrNull { it?.id == "3" }
                        if (wechatScanType != null) {
                            llCode1.visibility = View.VISIBLE
                        } else {
                            llCode1.visibility = View.GONE
                        }

                        val alipayScanType =
                            payTypeList?.singleOrNull { it?.id == "4" }
                        if (alipayScanType != null) {
                            llCode2.visibility = View.VISIBLE
                        } else {
                            llCode2.visibility = View.GONE
                        }
                    } else {
                        selectPayType(1)
                    }


                }
            }, { showToast(it.localizedMessage) })
    }

    /**
     * Shows the selected good's price in the button label; nothing changes while the index is past
     * the list end, so before goods load the label stays as laid out.
     */
    fun updatePayButtonText() {
        if (goodsList != null) {
            if (goodsList!!.size > selectedGoodsIndex) {
                val good = goodsList!![selectedGoodsIndex]

                tvPay?.text = "立即购买（￥${good?.price}）"
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.qushuiyin.dsqushuiyin.R.id.im_back -> finish()
            com.qushuiyin.dsqushuiyin.R.id.llGoods1 -> selectGoods(0)
            com.qushuiyin.dsqushuiyin.R.id.llGoods2 -> selectGoods(1)
            com.qushuiyin.dsqushuiyin.R.id.llZFB -> selectPayType(1)
            com.qushuiyin.dsqushuiyin.R.id.llWX -> selectPayType(2)
            com.qushuiyin.dsqushuiyin.R.id.llCode1 -> selectPayType(3)
            com.qushuiyin.dsqushuiyin.R.id.llCode2 -> selectPayType(4)
            com.qushuiyin.dsqushuiyin.R.id.tvPay -> {
                // Nothing happens unless PathUtil.checkLogin returns true for this activity.
                if (PathUtil.checkLogin(this)) {
                    // Disabled to stop repeat taps while the order starts; only the web-page
                    // branch below turns it back on here.
                    tvPay?.isEnabled = false
                    if (payType == 3 || payType == 4) {
                        showLoading("")
                    }

                    val goodsPay = GoodsPay()
                    // With no goods loaded the order is sent with pay_goods 0.
                    if (goodsList?.size ?: 0 > 0) {
                        goodsPay.pay_goods = goodsList!![selectedGoodsIndex].id
                    } else {
                        goodsPay.pay_goods = 0
                    }

                    goodsPay.pay_type = payType
                    if (payType == 3 || payType == 4) {
                        // Code payments are completed on a web order page
                        val url =
                            "https://p.orders.example/wxrec/shui/create_order/?token=${PrefsUtils.get("user.token")}&mobile=${PrefsUtils.get("user.mobile")}&channel=${goodsPay.channel}&goods=${ValueUtils.i2s(
                                goodsPay.pay_goods
                            )}"
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        openActivity(H5Activity::class.java, bundle)
                        // The page is open, so the button works again for the way back.
                        tvPay?.isEnabled = true
                    } else {
                        // The serialized GoodsPay is posted, and OrderResultMapper runs on the io
                        // thread before the switch to the main thread for the two handlers.
                        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(goodsPay))
                        ApiClient.getService().createOrder(body)
                            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(OrderResultMapper.INSTANCE)
                            .observeOn(AndroidSchedulers.mainThread()).`as`(bindLifecycle()).subscribe(
                                CreateOrderSuccessHandler(this, goodsPay),
                                CreateOrderErrorHandler(this)
                            )
                    }
                }
            }
        }
    }

    /**
     * Loads payResp.data.pay_url as an image into an inflated dialog view, with the progress wheel
     * shown until the image is ready; the negative button dismisses, clears the login key and
     * finishes, and the positive button only dismisses.
     */
    fun showQrCodeDialog(goodsPay: GoodsPay, payResp: PayResp) {
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.image_view, null)
        val imageView = dialogView.findViewById<ImageView>(R.id.image)
        val progressWheel = dialogView.findViewById<MNHudProgressWheel>(R.id.progress)
        Glide.with(this)
            .load(payResp.data.pay_url)
            .listener(QrImageListener(progressWheel))
            .into(imageView!!)

        AlertDialog.Builder(this).apply {
            setTitle("请扫码支付")
            setView(dialogView)
            setNegativeButton("支付完成", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    clearLoginAndFinish(this@PayActivity)
                }
            })
            setPositiveButton("关闭", DismissListener.DISMISS_LISTENER)
        }.create().show()
    }

    companion object {

        /**
         * Removes two stored keys, "login" and "baidu", then finishes the given activity.
         */
        @JvmStatic
        fun clearAccountsAndFinish(activity: PayActivity) {
            BaseApplication.prefs.remove("login")
            BaseApplication.prefs.remove("baidu")
            activity.finish()
        }

        /**
         * Removes only the "login" key before finishing; called after the QR dialog's negative
         * button and after a confirmed recharge.
         */
        @JvmStatic
        fun clearLoginAndFinish(activity: PayActivity) {
            BaseApplication.prefs.remove("login")
            activity.finish()
        }

        /**
         * Lets code outside the activity fetch the goods list again and redraw the cards and pay
         * rows.
         */
        @JvmStatic
        fun reloadGoods(activity: PayActivity) {
            activity.loadGoods()
        }

        /**
         * Checks the six payment fields, registers the app id with a fresh SDK API object, makes
         * sure the WeChat app is present and recent enough, then sends a PayReq; failures go to
         * WxPayCallback with code 2 for missing fields and code 1 for the app check.
         */
        @JvmStatic
        fun startWechatPay(activity: PayActivity, payResp: PayResp) {
            val voPay = payResp.data
            val appid = voPay.appid
            val mch_id = voPay.mch_id
            val prepay_id = voPay.prepay_id
            val noncestr = voPay.noncestr
            val timestamp = voPay.timestamp
            val sign = voPay.sign

            val wm: WxPayManager = WxPayManager.getInstance(activity)
            val callback = WxPayCallback(activity)

            // Any one empty field stops here, before the SDK is touched.
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mch_id) || TextUtils.isEmpty(prepay_id) || TextUtils.isEmpty(
                    noncestr
                ) || TextUtils.isEmpty(
                    timestamp
                ) || TextUtils.isEmpty(sign)
            ) {
                callback.onError(2, "参数异常")
                return
            }

            val api = WxApiHolder.getInstance(wm.context)
            // The callback is stored on the shared holder before the request is sent, alongside
            // the new API object.
            api.callback = callback
            api.api = WXAPIFactory.createWXAPI(api.context, null)
            api.api.registerApp(appid)

            val pm = api.context.packageManager
            var installed = false
            // Scans the installed package list for the WeChat package name as a check separate
            // from the SDK's own one.
            val packageInfos = pm.getInstalledPackages(0)
            val count = packageInfos?.size ?: 0
            for (i in 0 until count) {
                val packageInfo: PackageInfo = packageInfos!![i]
                if ("com.tencent.mm" == packageInfo.packageName) {
                    installed = true
                    break
                }
            }

            // All three checks must pass: package found, SDK reports installed, and the supported
            // API level at or above the fixed threshold.
            val ready = installed && api.api.isWXAppInstalled && api.api.wxAppSupportAPI >= 570425345
            if (!ready) {
                callback.onError(1, "未安装微信或者微信版本过低")
                return
            }

            val payReq = PayReq()
            payReq.appId = appid
            payReq.partnerId = mch_id
            payReq.prepayId = prepay_id
            // Fixed package value the SDK's app payment request expects, while the other fields
            // come straight from the server reply.
            payReq.packageValue = "Sign=WXPay"
            payReq.nonceStr = noncestr
            payReq.timeStamp = timestamp
            payReq.sign = sign

            api.api.sendReq(payReq)
        }
    }

    override fun getLayoutId() = R.layout.activity_pay
    /**
     * Only request code 4 with result code 100 leads to an order query using the "order_id" extra;
     * every other result, for any request code, shows the failure toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4 && resultCode == 100) {
            queryOrderUpdate(data!!.getStringExtra("order_id"))
        } else {
            showToast("支付失败!")
        }
    }

    /**
     * Needs a stored mobile number, otherwise it toasts and stops; the post carries the route
     * under "at" plus mobile, order id, the level saved by loadGoods and the token.
     */
    protected fun queryOrderUpdate(orderId: String?) {
        val mobile = PrefsUtils.get("user.mobile")
        if (TextUtils.isEmpty(mobile)) {
            showToast("找不到手机号码")
            return
        }

        val params = mutableMapOf<String, String?>()
        params["at"] = "shui/query_update/"
        params["mobile"] = mobile
        params["orderid"] = orderId
        params["level"] = PrefsUtils.get("user.level")
        params["token"] = PrefsUtils.get("user.token")

        HttpUtils.post(this, params, object : HttpCallback {
            override fun onSuccess(activity: Activity, msg: String) {
                // A "statu" value of 1 counts as success and clears the login key before
                // finishing; any other value shows the reply's "error" field.
                if (ValueUtils.getval_i(msg, "statu") == 1) {
                    showToast("充值成功!")
                    clearLoginAndFinish(this@PayActivity)
                } else {
                    val error = ValueUtils.getval_s(msg, "error")
                    showToast(error)
                }
            }

            override fun onFailure(code: Int, msg: String) {
                showToast("error querying url")
            }
        })
    }
}
