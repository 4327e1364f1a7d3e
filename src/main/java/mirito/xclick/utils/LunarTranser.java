package mirito.xclick.utils;

/**
 * 양력 &lt;-&gt; 음력 변환 클래스 (한국 표준시 UTC+9 기준).
 * <p>
 * 표 대신 천문 계산을 쓴다: 합삭(새 달) 시각과 태양 황경을 근사식(Meeus)으로 구하고,
 * 동지가 든 달을 11월로 삼아 달을 세며, 중기(황경 30도 배수)가 들지 않은 첫 달을 윤달로 둔다.
 * 날짜 문자열은 yyyyMMdd 이다.
 */
public class LunarTranser {

	/** 한국 표준시 (시간) */
	private static final double TIME_ZONE = 9.0;

	/**
	 * 생성자
	 */
	private LunarTranser() {
	}

	/**
	 * 음력을 양력으로
	 * @param lunarDate 음력 yyyyMMdd
	 * @param isLeapMonth 윤달이면 true
	 * @return 양력 yyyyMMdd (잘못된 날짜면 "")
	 */
	public static String LunarTranse(String lunarDate, boolean isLeapMonth) {
		int[] ymd = parse(lunarDate);
		if (ymd == null) {
			return "";
		}
		int[] solar = lunarToSolar(ymd[0], ymd[1], ymd[2], isLeapMonth);
		if (solar == null && isLeapMonth) {
			// 그 해에 그 윤달이 없으면 평달로 본다
			solar = lunarToSolar(ymd[0], ymd[1], ymd[2], false);
		}
		return solar == null ? "" : format(solar[0], solar[1], solar[2]);
	}

	/**
	 * 양력을 음력으로
	 * @param solarDate 양력 yyyyMMdd
	 * @return 음력 yyyyMMdd (잘못된 날짜면 "")
	 */
	public static String solarTranse(String solarDate) {
		int[] ymd = parse(solarDate);
		if (ymd == null) {
			return "";
		}
		int[] lunar = solarToLunar(ymd[0], ymd[1], ymd[2]);
		return format(lunar[0], lunar[1], lunar[2]);
	}

	private static int[] parse(String date) {
		if (date == null) {
			return null;
		}
		String d = date.replaceAll("[^0-9]", "");
		if (d.length() < 8) {
			return null;
		}
		return new int[] { Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)),
				Integer.parseInt(d.substring(6, 8)) };
	}

	private static String format(int y, int m, int d) {
		return StringUtils.lpad(y, 4, "0") + StringUtils.lpad(m, 2, "0") + StringUtils.lpad(d, 2, "0");
	}

	/** 그레고리력 날짜의 율리우스 일 번호 */
	private static int jdFromDate(int dd, int mm, int yy) {
		int a = (14 - mm) / 12;
		int y = yy + 4800 - a;
		int m = mm + 12 * a - 3;
		int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
		if (jd < 2299161) {
			jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
		}
		return jd;
	}

	/** 율리우스 일 번호의 날짜 {년, 월, 일} */
	private static int[] jdToDate(int jd) {
		int a, b, c;
		if (jd > 2299160) {
			a = jd + 32044;
			b = (4 * a + 3) / 146097;
			c = a - (b * 146097) / 4;
		} else {
			b = 0;
			c = jd + 32082;
		}
		int d = (4 * c + 3) / 1461;
		int e = c - (1461 * d) / 4;
		int m = (5 * e + 2) / 153;
		int day = e - (153 * m + 2) / 5 + 1;
		int month = m + 3 - 12 * (m / 10);
		int year = b * 100 + d - 4800 + m / 10;
		return new int[] { year, month, day };
	}

	/** k 번째 합삭 시각 (율리우스일, UT). 1900-01-01 13:52 UT 의 합삭이 k=0 */
	private static double newMoon(int k) {
		double T = k / 1236.85;
		double T2 = T * T;
		double T3 = T2 * T;
		double dr = Math.PI / 180;
		double Jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3;
		Jd1 = Jd1 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr);
		double M = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3; // 태양 평균근점이각
		double Mpr = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3; // 달 평균근점이각
		double F = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3; // 달의 승교점 이각
		double C1 = (0.1734 - 0.000393 * T) * Math.sin(M * dr) + 0.0021 * Math.sin(2 * dr * M);
		C1 = C1 - 0.4068 * Math.sin(Mpr * dr) + 0.0161 * Math.sin(dr * 2 * Mpr);
		C1 = C1 - 0.0004 * Math.sin(dr * 3 * Mpr);
		C1 = C1 + 0.0104 * Math.sin(dr * 2 * F) - 0.0051 * Math.sin(dr * (M + Mpr));
		C1 = C1 - 0.0074 * Math.sin(dr * (M - Mpr)) + 0.0004 * Math.sin(dr * (2 * F + M));
		C1 = C1 - 0.0004 * Math.sin(dr * (2 * F - M)) - 0.0006 * Math.sin(dr * (2 * F + Mpr));
		C1 = C1 + 0.0010 * Math.sin(dr * (2 * F - Mpr)) + 0.0005 * Math.sin(dr * (2 * Mpr + M));
		double deltat;
		if (T < -11) {
			deltat = 0.001 + 0.000839 * T + 0.0002261 * T2 - 0.00000845 * T3 - 0.000000081 * T * T3;
		} else {
			deltat = -0.000278 + 0.000265 * T + 0.000262 * T2;
		}
		return Jd1 + C1 - deltat;
	}

	/** 태양의 겉보기 황경 (라디안, 0 ~ 2PI). jdn 은 율리우스일 (UT) */
	private static double sunLongitude(double jdn) {
		double T = (jdn + deltaT(jdn) / 86400 - 2451545.0) / 36525; // 역학시 기준
		double T2 = T * T;
		double dr = Math.PI / 180;
		double M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2; // 평균근점이각
		double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2; // 평균황경
		double DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
		DL = DL + (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);
		// 광행차와 장동 보정 (겉보기 황경)
		double omega = 125.04 - 1934.136 * T;
		double L = (L0 + DL - 0.00569 - 0.00478 * Math.sin(dr * omega)) * dr;
		L = L - Math.PI * 2 * Math.floor(L / (Math.PI * 2));
		return L;
	}

	/** 역학시와 세계시의 차이 ΔT (초, Espenak-Meeus 근사식) */
	private static double deltaT(double jd) {
		double y = 2000 + (jd - 2451544.5) / 365.2425;
		double t;
		if (y < 1900 || y >= 2150) {
			double u = (y - 1820) / 100;
			return -20 + 32 * u * u;
		} else if (y < 1920) {
			t = y - 1900;
			return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
		} else if (y < 1941) {
			t = y - 1920;
			return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
		} else if (y < 1961) {
			t = y - 1950;
			return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
		} else if (y < 1986) {
			t = y - 1975;
			return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
		} else if (y < 2005) {
			t = y - 2000;
			return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t
					+ 0.00002373599 * t * t * t * t * t;
		} else if (y < 2050) {
			t = y - 2000;
			return 62.92 + 0.32217 * t + 0.005589 * t * t;
		}
		double u = (y - 1820) / 100;
		return -20 + 32 * u * u - 0.5628 * (2150 - y);
	}

	/** k 번째 합삭이 든 날 (현지 날짜의 율리우스 일 번호) */
	private static int newMoonDay(int k) {
		return (int) Math.floor(newMoon(k) + 0.5 + TIME_ZONE / 24);
	}

	/** 그 날 현지 자정의 태양 황경 구간 (0 ~ 11, 30도 단위) */
	private static int sunLongitudeSector(int dayNumber) {
		return (int) Math.floor(sunLongitude(dayNumber - 0.5 - TIME_ZONE / 24) / Math.PI * 6);
	}

	/** 그 해 음력 11월(동지가 든 달) 초하루의 율리우스 일 번호 */
	private static int lunarMonth11(int yy) {
		int off = jdFromDate(31, 12, yy) - 2415021;
		int k = (int) Math.floor(off / 29.530588853);
		int nm = newMoonDay(k);
		int sunLong = sunLongitudeSector(nm);
		if (sunLong >= 9) {
			nm = newMoonDay(k - 1);
		}
		return nm;
	}

	/** 11월 초하루(a11) 다음 윤달의 위치 (a11 부터 몇 번째 달인지) */
	private static int leapMonthOffset(int a11) {
		int k = (int) Math.floor((a11 - 2415021.076998695) / 29.530588853 + 0.5);
		int last;
		int i = 1;
		int arc = sunLongitudeSector(newMoonDay(k + i));
		do {
			last = arc;
			i++;
			arc = sunLongitudeSector(newMoonDay(k + i));
		} while (arc != last && i < 14);
		return i - 1;
	}

	/** 양력을 음력 {년, 월, 일, 윤달(1/0)} 로 */
	private static int[] solarToLunar(int yy, int mm, int dd) {
		int dayNumber = jdFromDate(dd, mm, yy);
		int k = (int) Math.floor((dayNumber - 2415021.076998695) / 29.530588853);
		int monthStart = newMoonDay(k + 1);
		if (monthStart > dayNumber) {
			monthStart = newMoonDay(k);
		}
		int a11 = lunarMonth11(yy);
		int b11 = a11;
		int lunarYear;
		if (a11 >= monthStart) {
			lunarYear = yy;
			a11 = lunarMonth11(yy - 1);
		} else {
			lunarYear = yy + 1;
			b11 = lunarMonth11(yy + 1);
		}
		int lunarDay = dayNumber - monthStart + 1;
		int diff = (int) Math.floor((monthStart - a11) / 29.0);
		int lunarLeap = 0;
		int lunarMonth = diff + 11;
		if (b11 - a11 > 365) {
			int leapMonthDiff = leapMonthOffset(a11);
			if (diff >= leapMonthDiff) {
				lunarMonth = diff + 10;
				if (diff == leapMonthDiff) {
					lunarLeap = 1;
				}
			}
		}
		if (lunarMonth > 12) {
			lunarMonth = lunarMonth - 12;
		}
		if (lunarMonth >= 11 && diff < 4) {
			lunarYear -= 1;
		}
		return new int[] { lunarYear, lunarMonth, lunarDay, lunarLeap };
	}

	/** 음력을 양력 {년, 월, 일} 로. 그 윤달이 없으면 null */
	private static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean lunarLeap) {
		if (lunarMonth < 1 || lunarMonth > 12 || lunarDay < 1 || lunarDay > 30) {
			return null;
		}
		int a11, b11;
		if (lunarMonth < 11) {
			a11 = lunarMonth11(lunarYear - 1);
			b11 = lunarMonth11(lunarYear);
		} else {
			a11 = lunarMonth11(lunarYear);
			b11 = lunarMonth11(lunarYear + 1);
		}
		int k = (int) Math.floor(0.5 + (a11 - 2415021.076998695) / 29.530588853);
		int off = lunarMonth - 11;
		if (off < 0) {
			off += 12;
		}
		if (b11 - a11 > 365) {
			int leapOff = leapMonthOffset(a11);
			int leapMonth = leapOff - 2;
			if (leapMonth < 0) {
				leapMonth += 12;
			}
			if (lunarLeap && lunarMonth != leapMonth) {
				return null;
			} else if (lunarLeap || off >= leapOff) {
				off += 1;
			}
		} else if (lunarLeap) {
			return null;
		}
		int monthStart = newMoonDay(k + off);
		return jdToDate(monthStart + lunarDay - 1);
	}
}
