/*
 * Holds the state of a suspended LoginViewModel.fetchChallenge call: it keeps the resumed value in
 * result along with a label, and resuming it through k calls fetchChallenge again with a null
 * argument and itself.
 */
package app.auth.flows;

public final class LoginViewModelContinuation extends t3.c_2 {
    public Object argument;
    public Object result;
    public int label;
    public final LoginViewModel viewModel;

    public LoginViewModelContinuation(LoginViewModel loginViewModel, r3.e_2 continuation) {
        super(continuation);
        this.viewModel = loginViewModel;
    }

    @Override
    public final Object k(Object object) {
        this.result = object;
        // Flags the continuation as resumed before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.fetchChallenge(null, this);
    }
}
