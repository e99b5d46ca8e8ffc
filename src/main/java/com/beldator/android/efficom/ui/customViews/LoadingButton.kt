/*
 * Wraps a button and a Lottie loading animation from one inflated layout and sets both up from the
 * LoadingButton styleable attributes. The three-argument constructor inflates the layout, binds
 * the button and animation views, then applies the attributes through initView. The two-argument
 * constructor applies them a second time after that constructor returns. The animation starts
 * hidden: playAnimation shows it before playing, cancelAnimation hides it after stopping, and
 * pause and resume leave visibility as it is.
 */
package com.beldator.android.efficom.ui.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.beldator.android.efficom.R

class LoadingButton : RelativeLayout {
    constructor(context: Context) : this(context, null)
    lateinit var view: View

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // button and loadingView must be bound here, before initView below reads them.
        view = LayoutInflater.from(context).inflate(R.layout.layout_loading_button, this, true)
        button = view.findViewById(R.id.btn)
        loadingView = view.findViewById(R.id.lottie)

        initView(context, attrs, defStyleAttr)

    }

    fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton, 0, 0)

        // right drawable
        val id = typedArray.getResourceId(
            1,
            0
        )
        // A resource id of 0, the default when the attribute is absent, puts no drawable at the
        // right end.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0)

        // button text
        val text = typedArray.getString(2)
        button.text = text

        // The view is hidden before any autoplay below, so an autoplaying animation runs unseen
        // until showLoading is called.
        hideLoading()

        //Lottie
        val resName = typedArray.getString(3)
        if (resName != null) {
            loadingView.setAnimation(resName)
        }
        // Both flags default to true when unset, so the animation loops and starts on its own
        // unless the layout turns them off. The infinite repeat count is set after playAnimation
        // has been called.
        val repeatable = typedArray.getBoolean(4, true)
        if (typedArray.getBoolean(5, true)) {
            loadingView.playAnimation()
        }
        if (repeatable) {
            loadingView.repeatCount = LottieDrawable.INFINITE
        }

        typedArray.recycle()

    }


    lateinit var button: Button
    lateinit var loadingView: LottieAnimationView

    fun setText(text: String?) {
        button.text = text
    }

    fun playAnimation() {
        showLoading()
        loadingView.playAnimation()
    }

    fun cancelAnimation() {
        loadingView.cancelAnimation()
        hideLoading()
    }

    fun pauseAnimation() {
        loadingView.pauseAnimation()
    }

    fun resumeAnimation() {
        loadingView.resumeAnimation()
    }

    fun hideLoading() {
        loadingView.visibility = View.INVISIBLE
    }

    fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }
}
