/*
 * Shows a six-box verification-code screen and redeems the typed code through
 * PromotionScanViewModel. All typing goes into one hidden EditText: onTextChanged copies its
 * characters into the six visible boxes, moves the highlighted frame and sets mCode only once six
 * characters are present. onKey handles the delete key on the hidden field by trimming it, which
 * triggers onTextChanged again. onFocusChange sends any tap on a visible box back to the hidden
 * field. The submit button reads mCode and picks one of two view-model calls by
 * BaseApplication.APP_COUNTRY, opening a result screen and finishing when data comes back.
 */
package com.calderio.cs_promotion_new.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.base.BaseSupportActivity
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.mvp.viewmodel.PromotionScanViewModel
import com.calderio.cs_promotion_new.ui.point.PointPromotionRedeemSuccessActivity

import me.yokeyword.fragmentation.SupportHelper

/**
 * @description 优惠赠送验证码兑换
 */
class PromotionVerifyCodeActivity : BaseSupportActivity<PromotionScanViewModel>(), View.OnKeyListener,
    View.OnFocusChangeListener, TextWatcher {
    /**
     * Complete code built by onTextChanged; it is reset to null on every text change and is only
     * non-null while the hidden field holds exactly six characters.
     */
    private var mCode: String? = null
    /**
     * Android requires requestWindowFeature to be called before the content view is set, so the
     * title bar and fullscreen flags are applied here, alongside returning the layout.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_promotion_verify_code
    }

    /**
     * All setup is delegated to initListener; listeners and the first highlight depend on the
     * views of the layout returned by getLayoutId.
     */
    override fun initViews() {
        initListener()
    }

    /**
     * 初始化点击事件监听
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Submitting does nothing while mCode is null, which is the case until six characters have
        // been typed.
        findViewById<Button>(R.id.btn_post_submit).setOnClickListener {
            val code = mCode
            if (code != null) {
                if (code.length == 6) {
                    // APP_COUNTRY 0 asks for a list of rewards; any other value asks for a single
                    // redeem result.
                    if (BaseApplication.APP_COUNTRY == 0) {
                        val list = viewModel.promotionRewardsRedeemList(code)
                        // The observer is tied to this activity's lifecycle. An empty result keeps
                        // the screen open with a toast; otherwise the list is copied into an
                        // ArrayList for the next screen and this one closes.
                        list.observe(this) {
                            if (!CheckUtil.isEmpty(it)) {
                                PromotionRewardsRedeemListActivity.startInstance(ArrayList(it))
                                finish()
                            } else {
                                ToastUtils.makeText(mContext, "No Data")
                            }
                        }
                    } else {
                        val promotionRedeem = viewModel.promotionRedeem(code)
                        // A null result leaves the screen open. Both flags are checked
                        // independently, so a result with is_promotion and is_rewards both "1"
                        // starts both success screens before finish.
                        promotionRedeem.observe(this) {
                            if (it != null) {
                                if (it.is_promotion == "1") {
                                    PromotionRedeemSuccessActivity.startInstance(it)
                                }
                                if (it.is_rewards == "1") {
                                    PointPromotionRedeemSuccessActivity.startInstance(it)
                                }
                                finish()
                            }
                        }
                    }
                } else {
                    ToastUtils.makeText(
                        mContext, CommUtils.getString(
                            R.string.please_enter_6_digit_verification_code
                        )
                    )
                }
            }
        }
        // The hidden field is the single source of input: this activity, as TextWatcher, mirrors
        // its text into the six boxes.
        findViewById<EditText>(R.id.edit_text_hidden).addTextChangedListener(this)
        // Each visible box gets the same focus listener, which sends focus back to the hidden
        // field so the boxes never receive typed text themselves.
        findViewById<EditText>(R.id.edit_text_first_code).onFocusChangeListener = this
        findViewById<EditText>(R.id.edit_text_second_code).onFocusChangeListener = this
        findViewById<EditText>(R.id.edit_text_third_code).onFocusChangeListener = this
        findViewById<EditText>(R.id.edit_text_fourth_code).onFocusChangeListener = this
        findViewById<EditText>(R.id.edit_text_fifth_code).onFocusChangeListener = this
        findViewById<EditText>(R.id.edit_text_sixth_code).onFocusChangeListener = this
        // The key listener is attached to every box and to the hidden field, but onKey only acts
        // when the view is the hidden field.
        findViewById<EditText>(R.id.edit_text_first_code).setOnKeyListener(this)
        findViewById<EditText>(R.id.edit_text_second_code).setOnKeyListener(this)
        findViewById<EditText>(R.id.edit_text_third_code).setOnKeyListener(this)
        findViewById<EditText>(R.id.edit_text_fourth_code).setOnKeyListener(this)
        findViewById<EditText>(R.id.edit_text_fifth_code).setOnKeyListener(this)
        findViewById<EditText>(R.id.edit_text_sixth_code).setOnKeyListener(this)
        findViewById<EditText>(R.id.edit_text_hidden).setOnKeyListener(this)

        // Highlights the first frame before any input, matching the empty-text state in
        // onTextChanged.
        setFocusedBackground(findViewById(R.id.frame_first_code))
        // 默认开始时弹Edittext的键盘
        CommUtils.getHandler().postDelayed(
            {
                // The soft keyboard is opened on the hidden field after a 250 ms delay instead of
                // immediately in initViews.
                SupportHelper.showSoftInput(
                    findViewById(
                        R.id.edit_text_hidden
                    )
                )
            }, 250
        )
    }

    /**
     * 设置默认背景
     */
    private fun setDefaultBackground(frameLayout: FrameLayout?) {
        // Default frame look, used for boxes after the current position.
        setViewBackground(frameLayout, R.drawable.white_input_field)
    }

    /**
     * 设置哪个能够编辑
     */
    private fun setFocus(editText: EditText?) {
        // Makes the field focusable again before requesting focus, then puts the cursor at the end
        // so new characters are appended to the code.
        if (editText == null) return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        editText.setSelection(editText.text.length)
    }

    /**
     * 设置哪个已经编辑
     */
    private fun setFocusedBackground(frameLayout: FrameLayout?) {
        // Highlight look, used for the frame of the next box to fill and, at six characters, for
        // the sixth frame.
        setViewBackground(frameLayout, R.drawable.white_input_finish)
    }

    /**
     * 设置view背景
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun setViewBackground(frameLayout: FrameLayout?, resource: Int) {
        // A null frame or a resource id of 0 is ignored. Both SDK branches apply the same
        // drawable, one through ContextCompat and one by resource id.
        if (frameLayout != null && resource != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                frameLayout.background = ContextCompat.getDrawable(mContext, resource)
            } else {
                frameLayout.setBackgroundResource(resource)
            }
        }
    }

    /**
     * Handles only key-down of the delete key on the hidden field; all other keys and views return
     * false so normal handling continues.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // 只监听删除键
        if (event.action == KeyEvent.ACTION_DOWN) {
            // 这里的keyCode是删除键值
            if (v.id == R.id.edit_text_hidden && keyCode == KeyEvent.KEYCODE_DEL) {
                // Clears the box matching the current length, meaning the last filled box. For
                // example, hidden text "123" clears the third box.
                if (findViewById<EditText>(R.id.edit_text_hidden).text.length == 6) {
                    findViewById<EditText>(R.id.edit_text_sixth_code).setText("")
                } else if (findViewById<EditText>(R.id.edit_text_hidden).text.length == 5) {
                    findViewById<EditText>(R.id.edit_text_fifth_code).setText("")
                } else if (findViewById<EditText>(R.id.edit_text_hidden).text.length == 4) {
                    findViewById<EditText>(R.id.edit_text_fourth_code).setText("")
                } else if (findViewById<EditText>(R.id.edit_text_hidden).text.length == 3) {
                    findViewById<EditText>(R.id.edit_text_third_code).setText("")
                } else if (findViewById<EditText>(R.id.edit_text_hidden).text.length == 2) {
                    findViewById<EditText>(R.id.edit_text_second_code).setText("")
                } else if (findViewById<EditText>(R.id.edit_text_hidden).text.length == 1) {
                    findViewById<EditText>(R.id.edit_text_first_code).setText("")
                }
                // 删除隐藏输入框的最后一个字符
                if (findViewById<EditText>(R.id.edit_text_hidden).length() > 0) {
                    // Setting the trimmed text fires onTextChanged, which redraws all boxes and
                    // frames for the new length, so "123" becomes "12" with the third frame
                    // highlighted.
                    findViewById<EditText>(R.id.edit_text_hidden).setText(
                        findViewById<EditText>(
                            R.id.edit_text_hidden
                        ).text.subSequence(
                            0, findViewById<EditText>(
                                R.id.edit_text_hidden
                            ).length() - 1
                        )
                    )
                    // Moves the cursor back to the end, since setText would otherwise leave it at
                    // the start and later input would be inserted before the existing characters.
                    findViewById<EditText>(R.id.edit_text_hidden).setSelection(
                        findViewById<EditText>(
                            R.id.edit_text_hidden
                        ).text.length
                    )
                }
                // Consuming the event stops the EditText from also deleting a character, which
                // would remove two characters per key press.
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds the six boxes from the whole hidden text on each change, instead of applying the
     * single edit, so box contents always match the hidden text.
     */
    @SuppressLint("SetTextI18n")
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Clearing first means any length other than six leaves no code to submit; a length above
        // six matches no branch, so mCode stays null and the boxes are not changed.
        mCode = null
        // Empty text puts the highlight back on the first frame and resets the others. Only the
        // first box is cleared here, because deletion through onKey has already emptied the later
        // ones.
        if (charSequence.isEmpty()) {
            // 为空时，第一个可编辑，第二个不可编辑
            setFocusedBackground(findViewById(R.id.frame_first_code))
            setDefaultBackground(findViewById(R.id.frame_second_code))
            setDefaultBackground(findViewById(R.id.frame_third_code))
            setDefaultBackground(findViewById(R.id.frame_fourth_code))
            setDefaultBackground(findViewById(R.id.frame_fifth_code))
            setDefaultBackground(findViewById(R.id.frame_sixth_code))
            findViewById<EditText>(R.id.edit_text_first_code).setText("")
        } else if (charSequence.length == 1) {
            // 第一个已经填写，第二个可编辑，第三个不可编辑
            setFocusedBackground(findViewById(R.id.frame_second_code))
            setDefaultBackground(findViewById(R.id.frame_third_code))
            setDefaultBackground(findViewById(R.id.frame_fourth_code))
            setDefaultBackground(findViewById(R.id.frame_fifth_code))
            setDefaultBackground(findViewById(R.id.frame_sixth_code))
            // For each length n, frame n+1 is highlighted, boxes 1..n show the matching characters
            // and later boxes are cleared. For example, "4" leaves only box one filled.
            findViewById<EditText>(R.id.edit_text_first_code).setText(charSequence[0].toString() + "")
            findViewById<EditText>(R.id.edit_text_second_code).setText("")
            findViewById<EditText>(R.id.edit_text_third_code).setText("")
            findViewById<EditText>(R.id.edit_text_fourth_code).setText("")
            findViewById<EditText>(R.id.edit_text_fifth_code).setText("")
            findViewById<EditText>(R.id.edit_text_sixth_code).setText("")
        } else if (charSequence.length == 2) {
            // 第二个已经填写，第三个可编辑，第四个不可编辑
            setFocusedBackground(findViewById(R.id.frame_third_code))
            setDefaultBackground(findViewById(R.id.frame_fourth_code))
            setDefaultBackground(findViewById(R.id.frame_fifth_code))
            setDefaultBackground(findViewById(R.id.frame_sixth_code))
            // With "42", the first two boxes show 4 and 2, the third frame is highlighted, and
            // boxes three to six are emptied.
            findViewById<EditText>(R.id.edit_text_first_code).setText(charSequence[0].toString() + "")
            findViewById<EditText>(R.id.edit_text_second_code).setText(charSequence[1].toString() + "")
            findViewById<EditText>(R.id.edit_text_third_code).setText("")
            findViewById<EditText>(R.id.edit_text_fourth_code).setText("")
            findViewById<EditText>(R.id.edit_text_fifth_code).setText("")
            findViewById<EditText>(R.id.edit_text_sixth_code).setText("")
        } else if (charSequence.length == 3) {
            // 第三个已经填写，第四个可编辑，第五个不可编辑
            setFocusedBackground(findViewById(R.id.frame_fourth_code))
            setDefaultBackground(findViewById(R.id.frame_fifth_code))
            setDefaultBackground(findViewById(R.id.frame_sixth_code))
            // Later frames are reset to the default look while earlier frames keep whatever
            // background they already have.
            findViewById<EditText>(R.id.edit_text_first_code).setText(charSequence[0].toString() + "")
            findViewById<EditText>(R.id.edit_text_second_code).setText(charSequence[1].toString() + "")
            findViewById<EditText>(R.id.edit_text_third_code).setText(charSequence[2].toString() + "")
            findViewById<EditText>(R.id.edit_text_fourth_code).setText("")
            findViewById<EditText>(R.id.edit_text_fifth_code).setText("")
            findViewById<EditText>(R.id.edit_text_sixth_code).setText("")
        } else if (charSequence.length == 4) {
            // 第四个已经填写，第五个可编辑，第六个不可编辑
            setFocusedBackground(findViewById(R.id.frame_fifth_code))
            setDefaultBackground(findViewById(R.id.frame_sixth_code))
            // With "4271", boxes one to four are filled and the fifth frame becomes the
            // highlighted one.
            findViewById<EditText>(R.id.edit_text_first_code).setText(charSequence[0].toString() + "")
            findViewById<EditText>(R.id.edit_text_second_code).setText(charSequence[1].toString() + "")
            findViewById<EditText>(R.id.edit_text_third_code).setText(charSequence[2].toString() + "")
            findViewById<EditText>(R.id.edit_text_fourth_code).setText(charSequence[3].toString() + "")
            findViewById<EditText>(R.id.edit_text_fifth_code).setText("")
            findViewById<EditText>(R.id.edit_text_sixth_code).setText("")
        } else if (charSequence.length == 5) {
            // 第五个已经填写，第六个可编辑
            setFocusedBackground(findViewById(R.id.frame_sixth_code))
            // Five characters highlight the sixth frame; all six frames keep their last background
            // because none are reset in this branch.
            findViewById<EditText>(R.id.edit_text_first_code).setText(charSequence[0].toString() + "")
            findViewById<EditText>(R.id.edit_text_second_code).setText(charSequence[1].toString() + "")
            findViewById<EditText>(R.id.edit_text_third_code).setText(charSequence[2].toString() + "")
            findViewById<EditText>(R.id.edit_text_fourth_code).setText(charSequence[3].toString() + "")
            findViewById<EditText>(R.id.edit_text_fifth_code).setText(charSequence[4].toString() + "")
            findViewById<EditText>(R.id.edit_text_sixth_code).setText("")
        } else if (charSequence.length == 6) {
            // 第六个已经填写，不可编辑
            setFocusedBackground(findViewById(R.id.frame_sixth_code))
            // At six characters the sixth frame stays highlighted, since there is no later box to
            // move to.
            findViewById<EditText>(R.id.edit_text_first_code).setText(charSequence[0].toString() + "")
            findViewById<EditText>(R.id.edit_text_second_code).setText(charSequence[1].toString() + "")
            findViewById<EditText>(R.id.edit_text_third_code).setText(charSequence[2].toString() + "")
            findViewById<EditText>(R.id.edit_text_fourth_code).setText(charSequence[3].toString() + "")
            findViewById<EditText>(R.id.edit_text_fifth_code).setText(charSequence[4].toString() + "")
            findViewById<EditText>(R.id.edit_text_sixth_code).setText(charSequence[5].toString() + "")
            // The keyboard is hidden once the code is complete, and only this branch stores the
            // text for the submit button.
            KeyboardUtils.hideKeyboard(findViewById(R.id.edit_text_hidden))
            mCode = findViewById<EditText>(R.id.edit_text_hidden).text.toString()
        }
    }

    /**
     * Required by TextWatcher; all box updates happen in onTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Required by TextWatcher; the text is not changed after the edit.
     */
    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Network changes reported by the base activity have no effect on this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, type: NetWorkUtil.NetworkType?) {

    }

    /**
     * Boxes only receive focus from taps. Each tap moves focus to the hidden field and shows the
     * keyboard, so input always continues at the end of the hidden text, whichever box was tapped.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v.id) {
            // Only a tap on the first box also highlights the first frame; other taps leave the
            // frame highlighting to onTextChanged.
            R.id.edit_text_first_code -> {
                if (hasFocus) {
                    // 当钱的是第一个时，第一个可编辑
                    setFocusedBackground(findViewById(R.id.frame_first_code))
                    setFocus(findViewById(R.id.edit_text_hidden))
                    KeyboardUtils.showKeyboard(mContext)
                }
            }
            R.id.edit_text_second_code -> {
                if (hasFocus) {
                    // 当钱的第二个时，第二个可编辑
                    setFocus(findViewById(R.id.edit_text_hidden))
                    KeyboardUtils.showKeyboard(mContext)
                }
            }
            R.id.edit_text_third_code -> {
                if (hasFocus) {
                    // 当钱的是第三个时，第三个可编辑
                    setFocus(findViewById(R.id.edit_text_hidden))
                    KeyboardUtils.showKeyboard(mContext)
                }
            }
            R.id.edit_text_fourth_code -> {
                if (hasFocus) {
                    // 当前是第四个时，第四个可编辑
                    setFocus(findViewById(R.id.edit_text_hidden))
                    KeyboardUtils.showKeyboard(mContext)
                }
            }
            R.id.edit_text_fifth_code -> {
                if (hasFocus) {
                    // 当前是第五个时，第五可编辑
                    setFocus(findViewById(R.id.edit_text_hidden))
                    KeyboardUtils.showKeyboard(mContext)
                }
            }
            R.id.edit_text_sixth_code -> {
                if (hasFocus) {
                    // 当前是第六个时，第六个可编辑
                    setFocus(findViewById(R.id.edit_text_hidden))
                    KeyboardUtils.showKeyboard(mContext)
                }
            }
        }
    }

    /**
     * Static entry point for opening this screen without an activity reference.
     */
    companion object {
        /**
         * Starts the screen from the context returned by CommUtils.getContext.
         */
        fun startInstance() {
            val context: Context = CommUtils.getContext()
            val intent = Intent(context, PromotionVerifyCodeActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
