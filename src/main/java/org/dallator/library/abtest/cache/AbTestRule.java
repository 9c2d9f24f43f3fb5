/*
 * Pairs a rule code with the values that select it; containsCode scans them in order and treats a
 * null list as empty.
 */
package org.dallator.library.abtest.cache;

public class AbTestRule
{
    protected int[] codes;

    protected int ruleCode;

	public AbTestRule(int ruleCode, int[] codes) {
		this.ruleCode = ruleCode;
		this.codes = codes;
	}

    protected boolean containsCode(int code) {
        if (null==codes) return false;
        for (int i=0; i<codes.length; i++) {
            if (codes[i]==code) {
                return true;
            }
        }
        return false;
    }
}
