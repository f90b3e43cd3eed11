/*
 * Decimal arithmetic on numeric strings, plus display formatting for money amounts. The arithmetic
 * methods parse both operands as BigDecimal, compute, and return BigDecimal.toString, so decimal
 * results stay exact instead of passing through double. divideRoundedDown goes through
 * divideToIntegerDown into divideScaled with scale 0 and rounding toward zero. formatAmountRange
 * splits a "low~high" text and passes each side to formatAmount, which chooses a unit by locale
 * and size. Both formatting methods first return the StorePrefs hide description when the
 * price-hide flag equals 1.
 */
package app.broadcast;

import android.text.TextUtils;

import app.mall.main.shared.R;
import app.store.prefs.AppHolder;
import app.store.prefs.StorePrefs;
import app.mall.main.util.TextFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DecimalUtils
{
	/**
	 * A null operand throws NullPointerException and an empty or non-numeric one throws
	 * NumberFormatException, since both strings go straight to the BigDecimal constructor.
	 */
	public static String add(String value1, String value2)
	{
		return new BigDecimal(value1).add(new BigDecimal(value2)).toString();
	}

	public static String divide(String value1, String value2)
	{
		// Without a scale, BigDecimal.divide throws ArithmeticException when the quotient has no
		// finite decimal form, e.g. "1" by "3"; "1" by "4" gives "0.25". A zero divisor also
		// throws.
		return new BigDecimal(value1).divide(new BigDecimal(value2)).toString();
	}

	public static String divideRoundedDown(String value1, String value2)
	{
		return divideToIntegerDown(value1, value2, RoundingMode.DOWN);
	}

	public static String multiply(String value1, String value2)
	{
		// toString can switch to exponent form: "0.00001" times "0.00001" has scale 10 and comes
		// back as "1E-10".
		return new BigDecimal(value1).multiply(new BigDecimal(value2)).toString();
	}

	public static String subtract(String value1, String value2)
	{
		return new BigDecimal(value1).subtract(new BigDecimal(value2)).toString();
	}

	public static String multiplyTruncated(String value1, String value2, int scale)
	{
		// Truncates toward zero after multiplying: "1.239" times "2" is 2.478, returned as "2.47"
		// at scale 2.
		return new BigDecimal(value1).multiply(new BigDecimal(value2)).setScale(scale, RoundingMode.DOWN).toString();
	}

	//忽略传入的舍入方式，固定向下取整到整数
	public static String divideToIntegerDown(String value1, String value2, RoundingMode roundingMode)
	{
		// Example: "7" and "2" give "3", and "-7" and "2" give "-3", because DOWN drops the
		// fraction toward zero.
		return divideScaled(value1, value2, RoundingMode.DOWN, 0);
	}

	public static String divideScaled(String value1, String value2, RoundingMode roundingMode, int scale)
	{
		return new BigDecimal(value1).divide(new BigDecimal(value2), scale, roundingMode).toString();
	}

	public static String formatAmountRange(String value)
	{
		//开启时显示替代文本而非金额
		if (StorePrefs.getInstance().getPriceIsHide() == 1)
		{
			return StorePrefs.getInstance().getPriceHideDesc();
		}
		else if (value.contains("~"))
		{
			// The -1 limit keeps trailing empty parts, so "10~" yields ["10", ""] and parts[1]
			// always exists; any text after a second "~" is ignored.
			String[] parts = value.split("~", -1);
			String upper = "";
			String lower = upper;

			if (!TextUtils.isEmpty(parts[0]))
			{
				lower = formatAmount(Double.parseDouble(parts[0]));
			}

			if (!TextUtils.isEmpty(parts[1]))
			{
				upper = formatAmount(Double.parseDouble(parts[1]));
			}

			// When one side is empty only the other is returned, e.g. "~5" comes back as the
			// formatted 5 with no tilde.
			if (!TextUtils.isEmpty(lower) && !TextUtils.isEmpty(upper))
			{
				return lower + "~" + upper;
			}
			else if (!TextUtils.isEmpty(lower))
			{
				return lower;
			}
			else
			{
				return upper;
			}
		}
		else
		{
			if (!TextUtils.isEmpty(value))
			{
				return formatAmount(Double.parseDouble(value));
			}
			else
			{
				return "";
			}
		}
	}

	public static String formatAmount(double amount)
	{
		//开启时显示替代文本而非金额
		if (StorePrefs.getInstance().getPriceIsHide() == 1)
		{
			return StorePrefs.getInstance().getPriceHideDesc();
		}

		String formatted = "";
		double hundredMillion = Math.pow(10, 8);
		// Any locale whose string contains "en" takes the K/M/B branch; all others use
		// ten-thousand and hundred-million units from string resources.
		boolean isEnglish = AppHolder.getInstance().getContext().getResources().getConfiguration().locale.toString().contains("en");
		String digits;
		String text;
		String number;
		if (isEnglish)
		{
			if (amount < 1000)
			{
				formatted = new DecimalFormat("0.00").format(amount);
				return TextFormatter.formatNumber(formatted);
			}
			else if (amount < 1000000)
			{
				// Example: 1500 becomes "1.50" before TextFormatter.formatNumber and the "K"
				// suffix.
				text = new DecimalFormat("0.00").format(amount / 1000);
				number = TextFormatter.formatNumber(text);
				return number + "K";
			}
			else if (amount < 1000000000)
			{
				text = new DecimalFormat("0.00").format(amount / 1000000);
				number = TextFormatter.formatNumber(text);
				return number + "M";
			}
			else
			{
				text = new DecimalFormat("0.00").format(amount / 1000000000);
				number = TextFormatter.formatNumber(text);
				return number + "B";
			}
		}
		else
		{
			if (amount >= hundredMillion)
			{
				formatted = new DecimalFormat("0.00").format(amount / hundredMillion);
				digits = TextFormatter.formatNumber(formatted);
				text = AppHolder.getInstance().getContext().getResources().getString(R.string.yi);
				return digits + text;
			}
			else if (amount < 10000)
			{
				number = new DecimalFormat("0.00").format(amount);
				return TextFormatter.formatNumber(number);
			}
			else
			{
				// Covers 10000 up to just below 10^8, e.g. 25000 becomes "2.50" followed by the
				// R.string.wan text.
				String scaled = new DecimalFormat("0.00").format(amount / 10000);
				String scaledNumber = TextFormatter.formatNumber(scaled);
				String wanUnit = AppHolder.getInstance().getContext().getResources().getString(R.string.wan);
				return scaledNumber + wanUnit;
			}
		}
	}
}
