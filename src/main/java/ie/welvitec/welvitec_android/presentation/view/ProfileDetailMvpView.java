/*
 * Results of a profile update: the saved account details with the app configuration, or the error,
 * which can be a ServerError when the server refused.
 */
package ie.welvitec.welvitec_android.presentation.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;

/**
 * Each result runs once and is then dropped, so recreation does not repeat it.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface ProfileDetailMvpView extends MvpView {

    void onUpdateProfileSuccess(AccountDetailDTO userAccountDetails, AppConfigDTO appConfig);

    void onUpdateProfileFailed(Throwable error);
}
