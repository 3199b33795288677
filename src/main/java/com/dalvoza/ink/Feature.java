package com.dalvoza.ink;

import android.content.Context;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.bizobj.User;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Each constant decides through its Toggle whether it is on. Parameters set with context, user and
 * account are stored on the constant itself and kept until replaced.
 */
public enum Feature
{
    /**
     * Get settings and features for everything the given execution context.
     */
    ALL(new Toggle()
    {
        @Override
        public boolean on(Feature feature)
        {
            // Always off, so allOn never lists ALL.
            return false;
        }
    }),

    /**
     * The password change feature is available when an account is given.
     */
    CHANGE_PASSWORD(new Toggle()
    {
        @Override
        public boolean on(Feature feature)
        {
            return (feature.getAccount() != null);
        }
    }),

    /**
     * Invoke native PSPDFKit resources for editing and viewing PDFs?
     */
    PSPDFKIT(new Toggle()
    {
        @Override
        public boolean on(Feature feature)
        {
            return true;
        }
    }),

    /**
     * Use Jalnoza for login.
     */
    JALNOZA(new Toggle()
    {
        @Override
        public boolean on(Feature feature)
        {
            return true;
        }
    }),

    IN_APP_UPGRADE(new Toggle()
    {
        @Override
        public boolean on(Feature feature)
        {
            return true;
        }
    }),

    ANDROID_FOR_WORK(new Toggle()
    {
        @Override
        public boolean on(Feature feature)
        {
            return true;
        }
    }),

    ONBOARDING_FLOW(new Toggle()
    {
        @Override
        public boolean on(Feature feature)
        {
            return false;
        }
    });

    /**
     * Returns the same constant for chaining, e.g. Feature.CHANGE_PASSWORD.account(a).on().
     */
    public Feature context(Context context)
    {
        addParameter(Parameter.CONTEXT, context);
        return this;
    }

    private Context getContext()
    {
        return (Context) mParams.get(Parameter.CONTEXT);
    }

    public Feature user(User user)
    {
        addParameter(Parameter.USER, user);
        return this;
    }

    private User getUser()
    {
        return (User) mParams.get(Parameter.USER);
    }

    public Feature account(Account account)
    {
        addParameter(Parameter.ACCOUNT, account);
        return this;
    }

    private Account getAccount()
    {
        return mParams == null ? null : (Account) mParams.get(Parameter.ACCOUNT);
    }

    private void addParameter(Parameter key, Object value)
    {
        // Created on first use, giving one map per constant keyed by Parameter.
        if (mParams == null)
            mParams = new EnumMap<Parameter, Object>(Parameter.class);
        mParams.put(key, value);
    }

    Feature(Toggle t)
    {
        mToggle = t;
    }

    public boolean on()
    {
        return mToggle.on(this);
    }

    /**
     * This is to dump out the values of all the features in one pass.
     * 
     * @return the features that are on
     */
    public List<Feature> allOn()
    {
        List<Feature> featuresList = new ArrayList<Feature>();
        for (Feature f : Feature.values())
        {
            // Each constant is checked with this constant's parameters, then gets its own back.
            EnumMap<Parameter, Object> own = f.mParams;
            f.mParams = this.mParams;
            boolean on = f.on();
            f.mParams = own;
            if (on)
            {
                featuresList.add(f);
            }
        }

        return featuresList;
    }

    @Override
    public String toString()
    {
        // Evaluates the toggle, so printing a constant runs the same checks as on().
        return String.format("[%s] enabled is %b", super.toString(), on());
    }

    private interface Toggle
    {
        public boolean on(Feature feature);
    }

    private enum Parameter
    {
        CONTEXT, USER, ACCOUNT,
    }

    private Toggle mToggle;
    private EnumMap<Parameter, Object> mParams;
}
