/*
 * Binds a LicenseManager to the given activity and asks it to authorize this app's package. It
 * then checks the returned license JSON in three steps: the hodai flag must be true, CtimeUtil
 * must accept its ctime, and SignatureUtil must accept the signature. The outcome reaches the
 * registered AuthEventListener through notifyResult: true on each failure path, false only after
 * all three checks pass. auth must run before the callback can fire, and destroy unbinds the
 * manager afterwards. Toasts go through a Handler created with the object, so they show on that
 * thread's looper.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.aldatix.hodai;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.aldatix.snhodai.lib.LicenseManager;
import com.aldatix.snhodai.lib.constants.ErrorDialogConstants;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth
{
	private Context mContext;

	private LicenseManager mLicenseManager = null;
	private AuthEventListener mAuthEventListener = null;
	private Handler mHandler = new Handler();

	private Activity mActivity = null;

	private String mErrorCode;
	private String mLicense;
	private String mSignature;

	public void setOnAuthEventListener(AuthEventListener aAuthEventListener)
	{
		mAuthEventListener = aAuthEventListener;
	}

	/**
	 * Returns false only when bind does not report OK; then no authorization is requested and the
	 * listener is never called. A true result means the request was sent, not that the license
	 * passed.
	 */
	public boolean auth(Activity aActivity)
	{
		boolean result = true;

		mActivity = aActivity;
		mContext  = aActivity;



		// Each call creates a new manager; an earlier one is not unbound here, only destroy does
		// that.
		mLicenseManager = new LicenseManager();

		ErrorDialogConstants.BindErr errBind = mLicenseManager.bind(mActivity, true);

		if (errBind != ErrorDialogConstants.BindErr.OK)
		{
			result = false;
		}
		else
		{
			mLicenseManager.authorize(mActivity.getPackageName(), mCallback, true);
		}

		return result;
	}

	/**
	 * Runs when the manager answers; each return path below calls notifyResult once.
	 */
	private LicenseManager.IAuthorizeCallback mCallback = new LicenseManager.IAuthorizeCallback()
	{
		@Override
		public void onAuthorizeResult(ErrorDialogConstants.AuthErr errCode, String license, String signature)
		{


			// A failed authorization reports true without parsing the license at all.
			if (errCode != ErrorDialogConstants.AuthErr.OK)
			{
				notifyResult(true);

				return;
			}

			try
			{

				JSONObject jsonLicense = new JSONObject(license);

				// getBoolean throws JSONException when the key is missing or not convertible to a
				// boolean, which lands in the catch below and reports true.
				boolean hodaiUser = jsonLicense.getBoolean("hodai");
				if (hodaiUser)
				{


					if (CtimeUtil.checkCtime(jsonLicense))
					{
					}
					else
					{

						notifyResult(true);

						showToast(mContext.getString(R.string.custom_aldatix_houdai_auth_error_ctime_is_30_days_ago));

						return;
					}




					// Runs only after the ctime check passed, so an old license shows the ctime
					// message even if its signature is also bad.
					if (SignatureUtil.checkSignature(license, signature))
					{
					}
					else
					{

						notifyResult(true);

						showToast(mContext.getString(R.string.custom_aldatix_houdai_auth_error_license_is_falsification));

						return;
					}

				}
				else
				{
					showToast(mContext.getString(R.string.custom_aldatix_houdai_auth_error_license_is_not_hodai_user));

					notifyResult(true);

					return;
				}
			}
			catch (org.json.JSONException e)
			{
				e.printStackTrace();


				notifyResult(true);

				return;
			}


			// Kept in fields so the posted runnable can read them later; a second successful
			// callback before it runs would overwrite them.
			mErrorCode = errCode.toString();
			mLicense = license;
			mSignature = signature;



			// The worker thread only posts to mHandler, so clearResult and setResult run on the
			// handler's thread after this callback, and notifyResult(false) below may run before
			// them.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							clearResult();
							setResult(mErrorCode, mLicense, mSignature);
						}
					});
				}
			}).start();

			notifyResult(false);
		}
	};

	private void clearResult()
	{
	}

	private void setResult(String aErrorCode, String aLicense, String aSignature)
	{
	}

	/**
	 * The field is nulled after unbinding, so a second call does nothing.
	 */
	public void destroy()
	{
		if (mLicenseManager != null)
		{
			mLicenseManager.unbind();

			mLicenseManager = null;
		}
	}

	/**
	 * Toast needs a looper thread; posting through mHandler puts it on the thread that built this
	 * object.
	 */
	private void showToast(final String message)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}

	private void notifyResult(boolean fFinish)
	{
		if (mAuthEventListener != null)
		{
			mAuthEventListener.onResult(fFinish);
		}
	}
}
