// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), not the SDK: own code, only what the app calls.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** 微信登录 */
public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return 1;
		}
	}

	public static class Resp extends BaseResp {
		/** 一次性的授权 code */
		public String code;
		public String state;

		public Resp() {
		}

		public Resp(Bundle b) {
			fromBundle(b);
		}

		@Override
		public int getType() {
			return 1;
		}

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			b.putString("wx_code", code);
			b.putString("wx_state", state);
		}

		@Override
		public void fromBundle(Bundle b) {
			super.fromBundle(b);
			code = b.getString("wx_code");
			state = b.getString("wx_state");
		}
	}
}
