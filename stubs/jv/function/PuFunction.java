// Stand-in for the host's class jv.function.PuFunction: functions of u, v, w given as expressions (parsed by exp4j).
package jv.function;

import java.util.Arrays;
import jv.object.PsDebug;
import jv.object.PsObject;
import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class PuFunction extends PsObject {
	/** Names of the variables, in order. */
	private static final String VARIABLES = "uvw";
	protected int m_numVariables;
	/** Parsed expression of each function, null while undefined. */
	protected Expression[] m_function = new Expression[0];

	public void setNumVariables(int num) { m_numVariables = num; }
	public void setNumFunctions(int num) { m_function = Arrays.copyOf(m_function, num); }
	/** Parses the expression of function index; one that can't be parsed leaves it undefined. */
	public void setExpression(String expr, int index) {
		m_function[index] = null;
		try {
			m_function[index] = new ExpressionBuilder(expr).variables("u", "v", "w").build();
		} catch (RuntimeException e) {
			PsDebug.warning("Cannot parse function '" + expr + "': " + e.getMessage());
		}
	}
	/** Evaluates every function at vars into result; false if one is undefined or can't be evaluated. */
	public boolean eval(double[] result, double[] vars) {
		for (int k = 0; k < m_function.length; k++)
			if (Double.isNaN(result[k] = value(k, vars)))
				return false;
		return true;
	}
	/** The point on the segment a-b where function 0 equals level, by bisection; without a sign change the end nearer to the level. */
	public double[] findValue(double[] a, double[] b, double level) {
		double ga = value(0, a) - level, gb = value(0, b) - level;
		if (!(ga * gb < 0))
			return (Math.abs(ga) <= Math.abs(gb) ? a : b).clone();
		double[] p = new double[a.length];
		double s = 0, t = 1;
		for (int it = 0; it < 60; it++) {
			double m = (s + t) / 2;
			for (int i = 0; i < p.length; i++)
				p[i] = a[i] + m * (b[i] - a[i]);
			double g = value(0, p) - level;
			if (g == 0)
				break;
			if (g < 0 == ga < 0)
				s = m;
			else
				t = m;
		}
		return p;
	}
	/** Function k at vars, NaN if it is undefined, uses a variable beyond the first m_numVariables, or fails. */
	private double value(int k, double[] vars) {
		Expression e = m_function[k];
		if (e == null)
			return Double.NaN;
		int n = Math.min(m_numVariables, vars.length);
		for (String name : e.getVariableNames()) {
			int i = VARIABLES.indexOf(name);
			if (i >= n)
				return Double.NaN;
			e.setVariable(name, vars[i]);
		}
		try {
			return e.evaluate();
		} catch (RuntimeException ex) {
			return Double.NaN;
		}
	}
}
