// Stand-in for tyrantgit's ExplosionField (com.github.tyrantgit:explosionfield), a library no
// registry serves any more, under the scrambled names the code calls: a(ViewGroup, Context) puts a
// field into a container, a(View) plays a short explode-and-fade of a pressed key, after which the
// key is back as it was.
package tyrantgit.explosionfield;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ExplosionField extends View {

    private static final long DURATION = 150L;

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField a(ViewGroup container, Context context) {
        ExplosionField field = new ExplosionField(context);
        container.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void a(final View view) {
        view.animate().cancel();
        view.animate().scaleX(1.4f).scaleY(1.4f).alpha(0f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        view.setAlpha(1f);
                    }
                }).start();
    }
}
