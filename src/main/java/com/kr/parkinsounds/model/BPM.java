/*
 * Eleven pace steps from 40 to 140 in steps of 10, each with a normal and a premium value that are
 * equal for every constant. getPace() chooses the value from the current user's premium flag in
 * ParkinsonSoundsBO, and the static helpers call it to find the gap to the neighbouring step, so
 * they compare against the values the current user would see.
 */
package com.kr.parkinsounds.model;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;

public enum BPM{
	PACE_01(40,40),
	PACE_02(50,50),
	PACE_03(60,60),
	PACE_04(70,70),
	PACE_05(80,80),
	PACE_06(90,90),
	PACE_07(100,100),
	PACE_08(110,110),
	PACE_09(120,120),
	PACE_10(130,130),
	PACE_11(140,140);

	private final int pace;
	private final int pacePremium;

	private BPM(final int pace,final int pacePremium){
		this.pace = pace;
		this.pacePremium=pacePremium;
	}

	public int getPace(){
		// A null user is treated as not premium.
		return getPace(ParkinsonSoundsBO.getInstance().getUser()!=null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium());
	}

	public int getPace(boolean isPremium){
		if(isPremium){
			return pacePremium;
		}else{
			return pace;
		}
	}

	/**
	 * Returns the distance from currentPace up to the next step: 70 gives 80 - 70 = 10. The top
	 * step, 140, returns 0, and a value matching no step leaves both locals at 0 and also returns
	 * 0.
	 */
	public static int nextValuePace(int currentPace){

		int nextPace=0;
		int nextValue=0;
		if(currentPace==PACE_01.getPace()){
			nextPace=PACE_02.getPace();
			nextValue=PACE_01.getPace();
		}else
		if(currentPace==PACE_02.getPace()){
			nextPace=PACE_03.getPace();
			nextValue=PACE_02.getPace();
		}else if(currentPace==PACE_03.getPace()){
			nextPace=PACE_04.getPace();
			nextValue=PACE_03.getPace();
		}else if(currentPace==PACE_04.getPace()){
			nextPace=PACE_05.getPace();
			nextValue=PACE_04.getPace();
		}else if(currentPace==PACE_05.getPace()){
			nextPace=PACE_06.getPace();
			nextValue=PACE_05.getPace();
		}else if(currentPace==PACE_06.getPace()){
			nextPace=PACE_07.getPace();
			nextValue=PACE_06.getPace();
		}else if(currentPace==PACE_07.getPace()){
			nextPace=PACE_08.getPace();
			nextValue=PACE_07.getPace();
		}else if(currentPace==PACE_08.getPace()){
			nextPace=PACE_09.getPace();
			nextValue=PACE_08.getPace();
		}else if(currentPace==PACE_09.getPace()){
			nextPace=PACE_10.getPace();
			nextValue=PACE_09.getPace();
		}else if(currentPace==PACE_10.getPace()){
			nextPace=PACE_11.getPace();
			nextValue=PACE_10.getPace();
		}else if(currentPace==PACE_11.getPace()){
			return 0;
		}

		return nextPace-nextValue;

	}

	/**
	 * Returns the distance down to the previous step: 140 gives 140 - 130 = 10. The lowest step,
	 * 40, and any value matching no step reach the final else and give 40 - 40 = 0.
	 */
	public static int previousValuePace(int currentPace){

		int prevPace=0;
		int prevValue=0;
		if(currentPace==PACE_11.getPace()){
			prevPace=PACE_11.getPace();
			prevValue=PACE_10.getPace();
		}else
			if(currentPace==PACE_10.getPace()){
				prevPace=PACE_10.getPace();
				prevValue=PACE_09.getPace();
			}else if(currentPace==PACE_09.getPace()){
				prevPace=PACE_09.getPace();
				prevValue=PACE_08.getPace();
			}else if(currentPace==PACE_08.getPace()){
				prevPace=PACE_08.getPace();
				prevValue=PACE_07.getPace();
			}else if(currentPace==PACE_07.getPace()){
				prevPace=PACE_07.getPace();
				prevValue=PACE_06.getPace();
			}else if(currentPace==PACE_06.getPace()){
				prevPace=PACE_06.getPace();
				prevValue=PACE_05.getPace();
			}else if(currentPace==PACE_05.getPace()){
				prevPace=PACE_05.getPace();
				prevValue=PACE_04.getPace();
			}else if(currentPace==PACE_04.getPace()){
				prevPace=PACE_04.getPace();
				prevValue=PACE_03.getPace();
			}else if(currentPace==PACE_03.getPace()){
				prevPace=PACE_03.getPace();
				prevValue=PACE_02.getPace();
			}else if(currentPace==PACE_02.getPace()){
				prevPace=PACE_02.getPace();
				prevValue=PACE_01.getPace();
			}
		else{
			prevPace=PACE_01.getPace();
			prevValue=PACE_01.getPace();
		}

		return prevPace-prevValue;

	}
}
