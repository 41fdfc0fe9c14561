/*
 * Turns an SVG path-data string into an array of PathSegment objects and replays those segments
 * onto an android.graphics.Path. parsePathData cuts the string at each command letter with
 * findCommandEnd, and parseNumbers reads the numbers after each letter with scanNumber, which
 * reports where a number ends through a reused ParseCursor. PathSegment.toPath feeds the segments
 * in order to applyCommand, which carries the current point, the last control point and the
 * subpath start from one segment to the next in a six-float array. Arcs go to drawSvgArc and
 * cubicArcTo, which draw them as cubic Bezier curves.
 */
package unnamed;

import android.graphics.Path;
import android.util.Log;

import java.util.ArrayList;

class SvgPathParser {
    private static void addSegment(ArrayList<PathSegment> segments, char cmd, float[] values) {
        PathSegment segment = new PathSegment(cmd, values);
        segments.add(segment);
    }

    // Finds where the current number ends; implicitBreak is set when the next number starts without a separator.
    private static void scanNumber(String s, int start, ParseCursor cursor) {
        int pIndex = start;
        boolean afterExponent = false;
        boolean dotSeen = false;
        boolean endOfNumber = false;

        // Scanning "M10-5.5.3" from index 1 stops at the '-' at index 3 with implicitBreak set,
        // giving "10"; from index 3 it stops at the second '.' at index 7, giving "-5.5"; from
        // index 7 it runs to the end, giving ".3".
        for (cursor.implicitBreak = false; pIndex < s.length(); pIndex++) {
            endOfNumber = false;
            switch (s.charAt(pIndex)) {
            // A minus starts a new number unless it opens this one or follows an exponent marker,
            // so "1e-5" stays one number while "1-5" splits into two.
            case 45: //'-'
                if (pIndex != start && !afterExponent) {
                    cursor.implicitBreak = true;
                    endOfNumber = true;
                }
                afterExponent = false;
                break;

            // A space or comma ends the number without setting implicitBreak, which tells the
            // caller to step over this separator.
            case 32: //' '
            case 44: //','
                afterExponent = false;
                endOfNumber = true;
                break;

            // A second dot can only begin a new fraction, so "0.5.3" reads as 0.5 and .3; dotSeen
            // is reset only by a new call.
            case 46: //'.'
                if (dotSeen) {
                    cursor.implicitBreak = true;
                    endOfNumber = true;
                } else
                    dotSeen = true;
                afterExponent = false;
                break;

            case 101: //'e'
            case 69: //'E'
                afterExponent = true;
                break;

            default:
                afterExponent = false;
                break;
            }

            if (endOfNumber) {
            	break;
            }
        }

        // endIndex is the index of the character that stopped the scan, or the string length when
        // none did; that character is never part of the number.
        cursor.endIndex = pIndex;
    }

    /**
     * Carries scanNumber's two outputs back to parseNumbers; one instance is reused for every
     * number in a segment, and each scan resets implicitBreak first.
     */
    private static class ParseCursor {
        ParseCursor() {
        }

        boolean implicitBreak;
        int endIndex;
    }

    /**
     * Returns the numbers that follow the command letter at index 0 of a trimmed, non-empty
     * segment; "l1,2 3-4" gives [1, 2, 3, -4].
     */
    private static float[] parseNumbers(String s) {
        // A close command takes no numbers, so its letter returns an empty array before any
        // scanning.
        if (s.charAt(0) == 'z' || s.charAt(0) == 'Z')
        	return new float[0];
        int nextStart;
        
        try {
        	// Each number takes at least one character, so the string length bounds the count and
        	// the buffer cannot overflow.
        	float[] results = new float[s.length()];
        	ParseCursor cursor = new ParseCursor();
        	
        	boolean implicitBreak = false;
        	int count = 0;
        	int startPosition = 1;
        	for (int length = s.length(); startPosition < length; startPosition = nextStart) {
        		scanNumber(s, startPosition, cursor);
        		implicitBreak = cursor.implicitBreak;
        		int endPosition = cursor.endIndex;
        		nextStart = endPosition;
        		// Two separators in a row, such as ", ", scan to an empty range, which is skipped
        		// rather than parsed.
        		if (startPosition < endPosition) {
        			results[count++] = Float.parseFloat(s.substring(startPosition, endPosition));
        		}
        		// After an implicit break, the stopping character begins the next number and must
        		// not be skipped; otherwise it is a separator and is stepped over.
        		if (!implicitBreak)
        			nextStart += 1;
        	}
        	
            // Trims the oversized buffer down to the numbers actually found.
            return copyRange(results, 0, count);
        }
        catch (NumberFormatException nfe) {
        	// Text that is not a float, such as the dangling exponent in "1e", surfaces as an
        	// unchecked exception naming the whole segment string.
        	throw new RuntimeException((new StringBuilder()).append("error in parsing \"").append(s)
									.append("\"").toString(), nfe);
		}
    }
    
    /**
     * Copies original[start, end) into a new array of length end - start and pads with zeros when
     * end runs past the source, so copyRange(a, 0, a.length) is a plain copy.
     */
    static float[] copyRange(float[] original, int start, int end) {
    	if (start > end) {
			throw new IllegalArgumentException();
		} else {
			int originalLength = original.length;
			if (start < 0 || start > originalLength)
				throw new ArrayIndexOutOfBoundsException();
			int resultLength = end - start;
			int copyLength = Math.min(resultLength, originalLength - start);
			float[] result = new float[resultLength];
			System.arraycopy(original, start, result, 0, copyLength);
			return (result);
		} 
    }


	/**
	 * One command letter with its numbers; applyCommand reads them as absolute for upper-case
	 * letters and as relative to the current point for lower-case ones.
	 */
	public static class PathSegment {
        char type;
		float[] values;

		PathSegment(char type, float[] values) {
            this.type = type;
            this.values = values;
        }

        /**
         * Copies the numbers into a new array, so changing the copy's values leaves the source
         * segment untouched; deepCopy relies on this.
         */
        PathSegment(PathSegment s) {
            type = s.type;
            values = SvgPathParser.copyRange(s.values, 0, s.values.length);
        }

        // Approximates an elliptical arc with relative cubic Bezier segments.
        private static void cubicArcTo(Path p, double cx, double cy, double rx, double ry, double e1x, double e1y, double theta, double startAngle, double sweep) {
            // Splits the sweep into pieces of at most a quarter of pi each: a half turn of pi
            // becomes 4 pieces, and a sweep of 0 gives none, so nothing is drawn.
            int numSegments = (int) Math.ceil(Math.abs((4.0D * sweep) / 3.1415926535897931D));

            double cosTheta = Math.cos(theta);
            double sinTheta = Math.sin(theta);
            double cosStart = Math.cos(startAngle);
            double sinStart = Math.sin(startAngle);
            double step = sweep / numSegments;

            // ep1 is the ellipse's derivative with respect to the angle at the start point, the
            // tangent along which the first control point of each piece is placed.
            double ep1y = sinStart * (-rx * sinTheta) + cosStart * (ry * cosTheta);
            double ep1x = -rx * cosTheta * sinStart - ry * sinTheta * cosStart;
            for (int i = 0; i < numSegments; i++) {
                double endAngle = startAngle + step;
                double sinEnd = Math.sin(endAngle);
                double cosEnd = Math.cos(endAngle);
                double e2x = rx * cosTheta * cosEnd + cx - ry * sinTheta * sinEnd;
                double e2y = ry * cosTheta * sinEnd + (rx * sinTheta * cosEnd + cy);
                double ep2x = -rx * cosTheta * sinEnd - ry * sinTheta * cosEnd;
                double ep2y = cosEnd * (ry * cosTheta) + sinEnd * (-rx * sinTheta);
                double t = Math.tan((endAngle - startAngle) / 2D);
                double sinDelta = Math.sin(endAngle - startAngle);
                // alpha scales the tangents into control points: for a piece of pi/4 it comes to
                // about 0.265, and the controls sit at e1 + alpha * ep1 and e2 - alpha * ep2.
                double alpha = (Math.sqrt(t * (3D * t) + 4D) - 1.0D) * sinDelta / 3D;

                // Subtracting e1 makes the coordinates relative, which works because the path's
                // current point is e1: the first piece starts at the arc's start point and each
                // later piece starts where the one before it ended.
                p.rCubicTo((float) (ep1x * alpha + e1x) - (float) e1x, (float) (e1y + ep1y * alpha) - (float) e1y,
                        (float) (e2x - alpha * ep2x) - (float) e1x, (float) (e2y - alpha * ep2y) - (float) e1y,
                        (float) e2x - (float) e1x, (float) e2y - (float) e1y);
                // This piece's end point and tangent become the start of the next piece.
                ep1x = ep2x;
                startAngle = endAngle;
                e1y = e2y;
                e1x = e2x;
                ep1y = ep2y;
			}
        }

        /**
         * Draws the arc from (x0, y0) to (x1, y1) with radii rx and ry and an x-axis rotation of
         * theta degrees, by finding the centre and angles in a space where the ellipse is a unit
         * circle and then calling cubicArcTo. The path's current point must already be (x0, y0).
         */
        private static void drawSvgArc(Path p, float x0, float y0, float x1, float y1, float rx, float ry, float theta, boolean largeArc, boolean sweep)
        {
            float xAxisRotation = theta;
			double theta1 = Math.toRadians(xAxisRotation);
			double cosTheta = Math.cos(theta1);
			double sinTheta = Math.sin(theta1);

			// Rotating by -theta and dividing by the radii maps the ellipse onto a unit circle, so
			// the centre can be found with circle geometry.
			double x0p = (x0 * cosTheta + y0 * sinTheta) / (double)rx;
			double y0p = (-x0 * sinTheta + y0 * cosTheta) / (double)ry;
			double x1p = (x1 * cosTheta + y1 * sinTheta) / (double)rx;
			double y1p = (-x1 * sinTheta + y1 * cosTheta) / (double)ry;

			double dx = x0p - x1p;
			double dy = y0p - y1p;

			double xm = (x0p + x1p) / 2.0;
			double ym = (y0p + y1p) / 2.0;
            double dsq = dx * dx + dy * dy;
            // Equal end points leave the arc undefined, so nothing is drawn.
            if (dsq == 0) {
            	Log.w("PathParser", " Points are coincident");
            	return;
			}
			// On a unit circle the centre lies sqrt(1 - dsq / 4) from the chord's midpoint along
			// its normal; dividing that by the chord length sqrt(dsq) gives this factor, and a
			// negative disc means the chord is longer than the diameter.
			double disc = 1.0 / dsq - 1 / 4.0;
			if (disc < 0) {
				Log.w("PathParser", "Points are too far apart " + dsq);
            	// Scales both radii so the chord becomes just under a diameter, then retries: end
            	// points 4 apart on a unit circle give adjust of about 2.00001, and the retried
            	// chord in unit space is about 1.99999, leaving disc just above zero.
            	float adjust = (float) (Math.sqrt(dsq) / 1.99999);
            	drawSvgArc(p, x0, y0, x1, y1, rx * adjust, ry * adjust,
            						xAxisRotation, largeArc, sweep);
            	return;
			}
			double s = Math.sqrt(disc);
			double sdx = s * dx;
			double sdy = s * dy;
			double cx;
			double cy;
            // Of the two possible centres, equal large-arc and sweep flags pick one side of the
            // chord and unequal flags pick the other.
            if (largeArc == sweep) {
            	cx = xm - sdy;
				cy = ym + sdx;
			} else {
				cx = xm + sdy;
				cy = ym - sdx;
			}
			double eta0 = Math.atan2(y0p - cy, x0p - cx);
			double eta1 = Math.atan2(y1p - cy, x1p - cx);
			// The sweep flag fixes the direction: when the raw angle's sign disagrees with it, a
			// full turn is added or taken away, so eta0 = 0 and eta1 = -pi/2 with sweep set give
			// 3pi/2.
			double sweepAngle = eta1 - eta0;
			if (sweep != sweepAngle >= 0)
				if (sweepAngle > 0)
					sweepAngle -= 2 * 3.1415926535897931D;
				else
					sweepAngle += 2 * 3.1415926535897931D;

			// Scaling the centre by the radii and rotating it by theta returns it to path
			// coordinates; x0p and y0p serve only as scratch from here on.
			x0p = rx * cx;
			y0p = ry * cy;
			double atx = x0p * cosTheta - y0p * sinTheta;
			double aty = x0p * sinTheta + y0p * cosTheta;
			cubicArcTo(p, atx, aty, rx, ry, x0, y0, theta1, eta0, sweepAngle);
        }

        /**
         * Replays one segment onto the path. It reads state as x, y, last control x, last control
         * y, subpath start x and subpath start y, and writes it back at the end. prevCommand is
         * updated after each repetition, so smooth curves can reflect the previous curve's control
         * point.
         */
        private static void applyCommand(Path p, float[] state, char prevCommand, char command, float[] v) {
            // len is how many numbers one repetition uses; "l1 2 3 4" draws two lines because the
            // loop below steps through the values len at a time. Letters not listed keep 2.
            byte len = 2;
            float x = state[0];
            float y = state[1];
            float ctrlPtX = state[2];
            float ctrlPtY = state[3];
            float currentSegmentStartX = state[4];
            float currentSegmentStartY = state[5];

            switch (command) {
            default:
                    break;

            case 116: //'t'
            case 84: //'T'
                    len = 2;
                break;

            case 113: //'q'
            case 81: //'Q'
            case 115: //'s'
            case 83: //'S'
                    len = 4;
                break;

            case 97: //'a'
            case 65: //'A'
                    len = 7;
                break;

            case 99: //'c'
            case 67: //'C'
                    len = 6;
                break;

            case 104: //'h'
            case 86: //'V'
            case 118: //'v'
            case 72: //'H'
                    len = 1;
                break;

            case 109: //'m'
            case 77: //'M'
            case 108: //'l'
            case 76: //'L'
                    len = 2;
                break;

            // Closing also moves back to the subpath start, in both the path and the tracked
            // state, so later relative commands measure from there; the loop below does nothing
            // because a close has no numbers.
            case 122: //'z'
            case 90: //'Z'
                    p.close();
                x = currentSegmentStartX;
                ctrlPtX = currentSegmentStartX;
                y = currentSegmentStartY;
                ctrlPtY = currentSegmentStartY;
                p.moveTo(x, y);
                break;
            }
            for (int i = 0; i < v.length; i += len) {
                switch (command) {
 
                case 113: //'q'
                        p.rQuadTo(v[i], v[i + 1], v[i + 2], v[i + 3]);
                    ctrlPtX = x + v[i];
                    ctrlPtY = y + v[i + 1];
                    x += v[i + 2];
                    y += v[i + 3];
                    break;
                        
                case 97: //'a'
                        drawSvgArc(p, x, y, x + v[i + 5], y + v[i + 6], v[i + 0], v[i + 1], v[i + 2], v[i + 3] != 0, v[i + 4] != 0);
                    x += v[i + 5];
                    y += v[i + 6];
                    ctrlPtX = x;
                    ctrlPtY = y;
                    break;
                            
                case 99: //'c'
                    p.rCubicTo(v[i + 0], v[i + 1], v[i + 2], v[i + 3], v[i + 4], v[i + 5]);
                    ctrlPtX = x + v[i + 2];
                    ctrlPtY = y + v[i + 3];
                    x += v[i + 4];
                    y += v[i + 5];
                    break;
                                
                case 104: //'h'
                    p.rLineTo(v[i], 0.0F);
                    x += v[i];
                    break;
                                
                case 108: //'l'
                    p.rLineTo(v[i], v[i + 1]);
                    x += v[i];
                    y += v[i + 1];
                    break;
                                
                // Following SVG, pairs after the first in a moveto are drawn as lines, so only the
                // first pair moves and sets the subpath start.
                case 109: //'m'
                    x += v[i + 0];
                    y += v[i + 1];
                    if (i > 0) {
                        p.rLineTo(v[i + 0], v[i + 1]);
                        break;
                    }
                    currentSegmentStartX = x;
                    currentSegmentStartY = y;
                    p.rMoveTo(v[i + 0], v[i + 1]);
                    break;
                                    
                case 116: //'t'
                    {
                        float reflectiveCtrlPtX = 0.0F;
                        float reflectiveCtrlPtY = 0.0F;
                    // The previous control point is reflected through the current point only after
                    // a quadratic command; x - ctrlPtX is that reflection written relative to x.
                    // After any other command the control point is the current point itself.
                    if (prevCommand == 'q' || prevCommand == 't' || prevCommand == 'Q' || prevCommand == 'T') {
                        reflectiveCtrlPtX = x - ctrlPtX;
                        reflectiveCtrlPtY = y - ctrlPtY;
                    } else {
                        reflectiveCtrlPtX = 0.0F;
                        reflectiveCtrlPtY = 0.0F;
                    }
                        
                    p.rQuadTo(reflectiveCtrlPtX, reflectiveCtrlPtY, v[i + 0], v[i + 1]);
                    ctrlPtX = x + reflectiveCtrlPtX;
                    ctrlPtY = y + reflectiveCtrlPtY;
                    x += v[i + 0];
                    y += v[i + 1];
                    break;
                    }
                               
				case 118: //'v'
                        p.rLineTo(0.0F, v[i]);
                    y += v[i];
                    break;

                case 115: //'s'
                    {
                        float reflectiveCtrlPtX = 0.0F;
                        float reflectiveCtrlPtY = 0.0F;
                    // Same rule as 't' but after a cubic command: with the last control at (3, 4)
                    // and the current point at (5, 5), the first control lies 2 and 1 further on.
                    if (prevCommand == 'c' || prevCommand == 's' || prevCommand == 'C' || prevCommand == 'S') {
                        reflectiveCtrlPtX = x - ctrlPtX;
                        reflectiveCtrlPtY = y - ctrlPtY;
                    } else {
                        reflectiveCtrlPtX = 0.0F;
                        reflectiveCtrlPtY = 0.0F;
                    }
                    p.rCubicTo(reflectiveCtrlPtX, reflectiveCtrlPtY, v[i + 0], v[i + 1], v[i + 2], v[i + 3]);
                    ctrlPtX = x + v[i + 0];
                    ctrlPtY = y + v[i + 1];
                    x += v[i + 2];
                    y += v[i + 3];
                    break;
                    }

                // Upper-case letters give absolute coordinates, so the tracked point is replaced
                // rather than shifted.
                case 72: //'H'
                    p.lineTo(v[i], y);
                    x = v[i];
                    break;

                case 76: //'L'
                    p.lineTo(v[i], v[i + 1]);
                    x = v[i];
                    y = v[i + 1];
                    break;

                case 77: //'M'
                    x = v[i + 0];
                    y = v[i + 1];
                    if (i > 0) {
                        p.lineTo(v[i + 0], v[i + 1]);

                        break;
                    }
                    currentSegmentStartX = x;
                    currentSegmentStartY = y;
                    p.moveTo(v[i + 0], v[i + 1]);
                    break;


                case 81: //'Q'
                    p.quadTo(v[i + 0], v[i + 1], v[i + 2], v[i + 3]);
                    ctrlPtX = v[i + 0];
                    ctrlPtY = v[i + 1];
                    x = v[i + 2];
                    y = v[i + 3];
                    break;

                case 65: //'A'
                    drawSvgArc(p, x, y, v[i + 5], v[i + 6], v[i + 0], v[i + 1], v[i + 2], v[i + 3] != 0, v[i + 4] != 0);
                    x = v[i + 5];
                    y = v[i + 6];
                    ctrlPtX = x;
                    ctrlPtY = y;
                    break;

                case 67: //'C'
                    p.cubicTo(v[i + 0], v[i + 1], v[i + 2], v[i + 3], v[i + 4], v[i + 5]);
                    x = v[i + 4];
                    y = v[i + 5];
                    ctrlPtX = v[i + 2];
                    ctrlPtY = v[i + 3];
                    break;

                case 86: //'V'
                    p.lineTo(x, v[i + 0]);
                    y = v[i + 0];
                    break;

                case 83: //'S'
                    {
                        float reflectiveCtrlPtX = x;
                        float reflectiveCtrlPtY = y;
                    if (prevCommand == 'c' || prevCommand == 's'
                            || prevCommand == 'C' || prevCommand == 'S') {
                        // With the last control at (3, 4) and the current point at (5, 5), the
                        // reflected first control is (7, 6).
                        reflectiveCtrlPtX = 2 * x - ctrlPtX;
                        reflectiveCtrlPtY = 2 * y - ctrlPtY;
                    }
                    p.cubicTo(reflectiveCtrlPtX, reflectiveCtrlPtY,
                            v[i + 0], v[i + 1],
							v[i + 2], v[i + 3]);
                    ctrlPtX = v[i + 0];
                    ctrlPtY = v[i + 1];
                    x = v[i + 2];
                    y = v[i + 3];
                    break;
                    }

                case 84: //'T'
                    {
                        float reflectiveCtrlPtX1 = x;
                        float reflectiveCtrlPtY1 = y;
                    if (prevCommand == 'q' || prevCommand == 't'
                            || prevCommand == 'Q' || prevCommand == 'T') {
                        // Storing the reflected point as the new control lets a chain of T
                        // commands keep reflecting.
                        reflectiveCtrlPtX1 = 2 * x - ctrlPtX;
                        reflectiveCtrlPtY1 = 2 * y - ctrlPtY;
                    }
                    p.quadTo(reflectiveCtrlPtX1, reflectiveCtrlPtY1,
                            v[i + 0], v[i + 1]);
                    ctrlPtX = reflectiveCtrlPtX1;
                    ctrlPtY = reflectiveCtrlPtY1;
                    x = v[i + 0];
                    y = v[i + 1];
                    }
               }

               // Set after each repetition, so a second set of numbers in an 's' or 't' segment
               // reflects the control point of the first.
               prevCommand = command;
            }

            // Written back so the next segment continues from where this one stopped.
            state[0] = x;
			state[1] = y;
			state[2] = ctrlPtX;
			state[3] = ctrlPtY;
			state[4] = currentSegmentStartX;
			state[5] = currentSegmentStartY;
        }

        /**
         * Draws every segment onto target in order, starting at the origin with zeroed state;
         * previousCommand starts as 'm', so a leading smooth curve has no control point to
         * reflect.
         */
        public static void toPath(PathSegment[] data, Path target) {
            float[] current = new float[6];
            char previousCommand = 'm';

			for (int i = 0; i < data.length; i++) {
                applyCommand(target, current, previousCommand, data[i].type, data[i].values);
                previousCommand = data[i].type;
			}

        }
    }
	
	/**
	 * Returns the index of the next command letter at or after start, or the string length when
	 * none remains. A product that is zero or negative means cmd lies between the two letters
	 * inclusive: for 'C' it is 2 * -23, which is negative.
	 */
	private static int findCommandEnd(String str, int start) {

		int index = start;
		for (int sign = str.length(); index < sign; ++index) {
			char cmd = str.charAt(index);
			// a letter other than the exponent marker starts the next command
			if (((cmd - 'A') * (cmd - 'Z') <= 0 || (cmd - 'a') * (cmd - 'z') <= 0) && cmd != 'e' && cmd != 'E')
				return (index);
		}

		return (index);
	}
	
	/**
	 * Returns null for null input and an empty array for an empty string. index marks the current
	 * command letter and startIndex the first character after it, so each substring runs from one
	 * letter up to the next: "M1 2L3 4" gives an M segment [1, 2] and an L segment [3, 4].
	 */
	public static PathSegment[] parsePathData(String pathData) {
		PathSegment[] segments = null;
        
        if (pathData != null) {
            int index = 0;
            int startIndex = 1;
            ArrayList<PathSegment> list = new ArrayList<PathSegment>();
            while (startIndex < pathData.length()) {
                int end = findCommandEnd(pathData, startIndex);
                // Trimming drops surrounding whitespace, and a substring that trims to nothing
                // adds no segment.
                String subData = pathData.substring(index, end).trim();
                if (subData.length() > 0) {
                    float segmentData[] = parseNumbers(subData);
                    addSegment(list, subData.charAt(0), segmentData);
                }
                startIndex = end + 1;
                index = end;
            }

            // The loop ends before reading a letter in the last position, such as the z in "M1
            // 2z", so this adds that letter as a segment with no numbers.
            if (startIndex - index == 1 && index < pathData.length()) {
                float segmentData[] = new float[0];
                addSegment(list, pathData.charAt(index), segmentData);
            }
			segments = list.toArray(new PathSegment[list.size()]);
        }
		return (segments);
	}
	
	/**
	 * Copies each segment and its numbers, so the copy can be changed without touching source; a
	 * null source gives null.
	 */
	public static PathSegment[] deepCopy(PathSegment[] source) {
		PathSegment[] copy = null;
		
		if (source == null)
			return (copy);
		copy = new PathSegment[source.length];
		for (int i = 0; i < source.length; i++) {
			copy[i] = new PathSegment(source[i]);
		}

		return (copy);
    }
}
