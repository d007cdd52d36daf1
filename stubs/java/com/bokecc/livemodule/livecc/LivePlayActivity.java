// Stand-in for Bokecc's LivePlayActivity (com.bokecc.livemodule.livecc): the live room screen of a service not rebuilt here.
package com.bokecc.livemodule.livecc;

import android.app.Activity;

public class LivePlayActivity extends Activity {
}
