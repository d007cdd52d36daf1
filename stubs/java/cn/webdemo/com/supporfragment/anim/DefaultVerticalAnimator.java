// Stand-in for Fragmentation's DefaultVerticalAnimator (cn.webdemo.com.supporfragment.anim): no anim
// xml ships, so every transition id is 0 (none).
package cn.webdemo.com.supporfragment.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {

    public DefaultVerticalAnimator() {
        super(0, 0, 0, 0);
    }
}
