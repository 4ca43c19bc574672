package com.lorrenia.quasato.view.presenter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e

/**
 * 基于控制器的列表组件, 数据绑定交给{@link Presenter}
 *
 * @param <V> {@link View} 的接口, RecyclerView.ViewHolder 的一个装饰
 * @param <M> Model的实体类型
 * @param <P> Presenter的类型
 */
abstract class BaseItemAdapter<V : ItemHolder, M : Any, P : BaseItemPresenter<M, V>> : e<RecyclerView.ViewHolder, Any>() {

    /**
     * Read when each holder is created. Presenters made before setPresenterArg keep the value that
     * was current then.
     */
    private var presenterArg: Any? = null

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: Any) {
        // The holder cast throws if the holder did not come from createHolder. The cast to M is
        // unchecked, so a wrong item type fails only where the model is used.
        bindHolder(holder as BaseItemAdapter<V, M, P>.PresenterHolder, item as M)
    }

    public override fun f(holder: RecyclerView.ViewHolder, item: Any, payloads: List<Any>) {
        bindHolder(holder as BaseItemAdapter<V, M, P>.PresenterHolder, item as M, payloads)
    }

    /**
     * 填充数据到 holder
     *
     * @param holder 装饰层
     * @param model 数据
     */
    fun bindHolder(holder: PresenterHolder, model: M) {
        holder.presenter.bindModel(model)
    }

    fun bindHolder(viewHolder: PresenterHolder, model: M, payloads: List<Any?>) {
        // Payload updates go to the base implementation, not straight to the presenter.
        super.f(viewHolder, model, payloads)
    }

    /**
     * 创建 ViewHolder
     *
     * @param viewGroup parent
     * @return 创建 ViewHolder
     */
    fun createHolder(viewGroup: ViewGroup): PresenterHolder {
        val view = createView(viewGroup)
        // Order matters: the view must exist before the presenter that keeps it. initPresenter
        // then sees both before the holder wraps them.
        val presenter = createPresenter(view, presenterArg)
        initPresenter(view, presenter)
        return PresenterHolder(view.itemView, presenter)
    }

    /**
     * 初始化Presenter
     *
     * @param itemView V
     * @param presenter Presenter
     */
    open fun initPresenter(itemView: V, presenter: P) {}

    fun setPresenterArg(presenterArg: Any?) {
        this.presenterArg = presenterArg
    }

    /**
     * 创建 V
     *
     * @param viewGroup parent
     * @return V
     */
    abstract fun createView(viewGroup: ViewGroup): V

    /**
     * 创建 Presenter
     *
     * @param view itemView
     * @param arg 外部参数
     * @return Presenter
     */
    abstract fun createPresenter(view: V, arg: Any?): P

    /**
     * 自定义ViewHolder 用于装饰 {@link View}
     *
     * 增加可以做扩展用的方法
     */
    inner class PresenterHolder(itemView: View, presenter: P) : RecyclerView.ViewHolder(itemView) {
        val presenter: P

        init {
            this.presenter = presenter
        }
    }
}
