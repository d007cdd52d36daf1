// Stand-in for Fragmentation's FragmentAnimator (cn.webdemo.com.supporfragment.anim): the anim
// resource ids of a fragment transition (0 = none).
package cn.webdemo.com.supporfragment.anim;

public class FragmentAnimator {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
