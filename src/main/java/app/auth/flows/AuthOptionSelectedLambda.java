/*
 * Reacts to an AuthOption chosen on the login screen. For an authn option that is not a YubiKey,
 * it checks the fragment's LoginViewModel for a lastResponse, then either reports its absence or
 * hands a new AuthOptionSelectedCoroutine for the fragment and option to G3.B_2.m1. All other
 * options fall through with no effect.
 */
package app.auth.flows;

import android.util.Log;
import android.widget.Toast;

import io.galrano.auth.ui.LoginFragment;
import io.galrano.models.AuthDevType;
import io.galrano.models.AuthOption;
import io.galrano.models.AuthType;

public final class AuthOptionSelectedLambda extends z3.i_2 implements y3.b_2 {
    @Override
    public final Object h(Object obj) {
        AuthOption option = (AuthOption) obj;
        l1.b_2.s(option, "p0");
        LoginFragment loginFragment = (LoginFragment) this.n;
        int loginStable = LoginFragment.$stable;
        // Only non-YubiKey authenticators are handled here.
        if (option.getIdtype() == AuthType.authn && option.getDevtype() != AuthDevType.yubikey) {
            LoginViewModel loginViewModel = loginFragment.loginViewModel;
            if (loginViewModel == null) {
                l1.b_2.X0("loginViewModel");
                throw null;
            }
            // A missing lastResponse is logged under the fragment's tag and shown as a long toast,
            // and no coroutine is started.
            if (loginViewModel.lastResponse == null) {
                Log.e(loginFragment.getTAG(), "No lastResponse");
                Toast.makeText(loginFragment.getContext(), "No lastResponse", Toast.LENGTH_LONG).show();
            } else {
                G3.B_2.m1(h1.a_2.A(loginFragment), null, new AuthOptionSelectedCoroutine(loginFragment, option, null), 3);
            }
        }
        return o3.u_2.a;
    }

    public AuthOptionSelectedLambda(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
