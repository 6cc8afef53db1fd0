/*
 * Evaluates a cubic Bézier curve for point animations. The animator passes the start and end
 * points, the two control points are fixed at construction, and each call returns a new point for
 * fraction t.
 */
package com.teldano.garfieldpie.common.widget.periscope;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Function : 贝塞尔估值器
 */

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    //三阶贝塞尔曲线
    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {

        float timeLeft = 1.0f - t;
        PointF pointF = new PointF();
        // Bernstein weights (1-t)^3, 3(1-t)^2t, 3(1-t)t^2 and t^3. At t = 0.5 they are 0.125,
        // 0.375, 0.375 and 0.125, which sum to 1, so t = 0 and t = 1 return exactly the start and
        // end points.
        pointF.x = timeLeft * timeLeft * timeLeft * startValue.x + 3 * timeLeft * timeLeft * t * pointF1.x + 3 * timeLeft * t * t * pointF2.x + t * t * t * endValue.x;
        pointF.y = timeLeft * timeLeft * timeLeft * startValue.y + 3 * timeLeft * timeLeft * t * pointF1.y + 3 * timeLeft * t * t * pointF2.y + t * t * t * endValue.y;
        return pointF;
    }
}
