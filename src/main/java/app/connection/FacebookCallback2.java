/*
 * Graph request callback that only stores the finished response in its owner's response field,
 * where readCache reads it after executeAndWait returns.
 */
package app.connection;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

class FacebookCallback2 implements GraphRequest.Callback {
	final ConnectionCreateOrLoginFacebookAccount owner;

	FacebookCallback2(ConnectionCreateOrLoginFacebookAccount owner) {
		this.owner = owner;
	}

	@Override
	public void onCompleted(GraphResponse graphResponse) {
		owner.response = graphResponse;
	}
}
