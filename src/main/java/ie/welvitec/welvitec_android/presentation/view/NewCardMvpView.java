/*
 * Reports whether saving a new card succeeded; each outcome is delivered once and not replayed.
 */
package ie.welvitec.welvitec_android.presentation.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface NewCardMvpView extends MvpView {

    void onCreateCardSuccess();

    void onCreateCardFailed(Throwable throwable);
}
