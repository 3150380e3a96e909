/*
 * Adapts a person's training plan to test results by editing the difficulty flags of a stored
 * default profile. Both test types read default_profiles.xml with XStream, take one profile by
 * number, and change entries of difficulty[a][b][level] (three levels, flags 0 or 1). An entry is
 * switched to 1 to make training easier or back to 0 to make it harder. A per-run list of "a-b"
 * keys ensures each entry moves by at most one level. The edited profile is then stored on the
 * person and planTraining is called.
 */
package de.valmevel.demat34.training.computation;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.demat.data.LearnerProfile;
import de.valmevel.demat.data.LearnerProfileRepository;
import de.valmevel.demat.data.PersonEntry;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Adjusts learning plans according to the results of a psychometrical test.
 *
 */
public class LearningPlanner {
	/**
	 * Adjust learning plan according to a psychometrical test.
	 * 
	 * @param person
	 *            Person the plan is altered for
	 * @param result
	 *            Results of the test
	 * @param grade
	 *            Schoolclass from a test or profile three or four
	 * @param test
	 *            Type of Test
	 */
	public static void adjustLearningPlan(PersonEntry person, float[] result,
			int grade, int test) {
		// The version is set before dispatch, so it changes even for an unknown test type or when
		// an adjustment returns early.
		person.setVersion("DEMAT 3+/4");
		if (test == 0)
			adjustDematLearningPlan(person, result, grade);
		else if (test == 1)
			adjustTeddyLearningPlan(person, result, grade);
	}
	
	/**
	 * Adjust the learning plan according to test results from a test called
	 * Teddy test.
	 * 
	 * @param person
	 *            Person the plan is altered for
	 * @param result
	 *            Results from the psycholical test
	 * @param grade
	 *            Schoolclass from the test --> determines profile from which
	 *            the plan will be loaded
	 */
	private static void adjustTeddyLearningPlan(PersonEntry person,
			float[] result, int grade) {
		// Only a result array of exactly nine values is processed; any other length leaves the
		// plan unchanged.
		if (result.length != 9)
			return;

		// The file is opened relative to the working directory and decoded as Cp1252; any failure
		// (missing file, bad XML, failed cast) is printed and leaves profile null, which ends the
		// method below.
		XStream xstream = new XStream(new DomDriver());
		LearnerProfile profile = null;
		try {
			FileInputStream fs = new FileInputStream("default_profiles.xml");
			InputStreamReader isr = new InputStreamReader(fs, "Cp1252");
			LearnerProfileRepository repo = (LearnerProfileRepository) xstream
					.fromXML(isr);
			profile = repo.getProfile(grade);

			isr.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (profile == null)
			return;
		// The array is edited in place; both passes index levels 0 to 2, so every [a][b] row must
		// hold at least three levels.
		int[][][] difficulty = profile.getDifficulty();


		// Keys "a-b" of entries already changed in this run; they block a second change to the
		// same entry in later levels or in the second pass.
		ArrayList<String> changeList = new ArrayList<String>();
		// entries excluded from the generic adjustment over all entries
		ArrayList<String> specialList = new ArrayList<String>();
		// Each special entry is driven by its own result index below (results 0 to 6), so the
		// generic result[8] loop must skip them.
		specialList.add("1-1");
		specialList.add("1-2");
		specialList.add("1-3");
		specialList.add("1-4");
		specialList.add("1-5");
		specialList.add("0-1");
		specialList.add("1-0");
		specialList.add("2-2");
		specialList.add("2-1");
		specialList.add("2-3");

		// result -1: set the highest level found at 0 to 1
		for (int j = 2; j >= 0; j--) {
			// With j going from 2 down, the highest level still at 0 is set to 1. Example: 1-1 at
			// {0,0,1} with result[0] = -1 gives j=2 no change, j=1 set, leaving {0,1,1}; the
			// recorded key stops j=0. The float-to-int cast truncates toward zero, so -1.7 also
			// counts as -1.
			if ((int) result[0] == -1 && !changeList.contains("1-1")
					&& difficulty[1][1][j] == 0) {
				difficulty[1][1][j] = 1;
				changeList.add("1-1");
			}
			if ((int) result[0] == -1 && !changeList.contains("1-2")
					&& difficulty[1][2][j] == 0) {
				difficulty[1][2][j] = 1;
				changeList.add("1-2");
			}
			if ((int) result[1] == -1 && !changeList.contains("1-3")
					&& difficulty[1][3][j] == 0) {
				difficulty[1][3][j] = 1;
				changeList.add("1-3");
			}
			if ((int) result[1] == -1 && !changeList.contains("1-4")
					&& difficulty[1][4][j] == 0) {
				difficulty[1][4][j] = 1;
				changeList.add("1-4");
			}
			if ((int) result[2] == -1 && !changeList.contains("1-5")
					&& difficulty[1][5][j] == 0) {
				difficulty[1][5][j] = 1;
				changeList.add("1-5");
			}
			if ((int) result[3] == -1 && !changeList.contains("0-1")
					&& difficulty[0][1][j] == 0) {
				difficulty[0][1][j] = 1;
				changeList.add("0-1");
			}
			if ((int) result[4] == -1 && !changeList.contains("1-0")
					&& difficulty[1][0][j] == 0) {
				difficulty[1][0][j] = 1;
				changeList.add("1-0");
			}
			if ((int) result[5] == -1 && !changeList.contains("2-2")
					&& difficulty[2][2][j] == 0) {
				difficulty[2][2][j] = 1;
				changeList.add("2-2");
			}
			// result[6] controls two entries, 2-1 and 2-3, and each gets its own independent step.
			if ((int) result[6] == -1) {
				if (!changeList.contains("2-1") && difficulty[2][1][j] == 0) {
					difficulty[2][1][j] = 1;
					changeList.add("2-1");
				}
				if (!changeList.contains("2-3") && difficulty[2][3][j] == 0) {
					difficulty[2][3][j] = 1;
					changeList.add("2-3");
				}
			}
			// result[8] applies to every entry not listed as special; the bounds come from the
			// array, so any number of domains and games is covered, one level per entry.
			for (int a = 0; a < difficulty.length; a++) {
				for (int b = 0; b < difficulty[a].length; b++) {
					if ((int) result[8] == -1
							&& !changeList.contains(a + "-" + b)
							&& !specialList.contains(a + "-" + b)) {
						if (difficulty[a][b][j] == 0) {
							difficulty[a][b][j] = 1;
							changeList.add(a + "-" + b);
						}
					}

				}
			}
		}
		
		// result 1: set the first level found at 1 back to 0
		for (int j = 0; j < 3; j++) {
			// With j rising, the lowest level at 1 is cleared. Example: {0,1,1} with result[0] = 1
			// gives j=0 no change, j=1 cleared, leaving {0,0,1}.
			if ((int) result[0] == 1 && !changeList.contains("1-1")) {
				if (difficulty[1][1][j] == 1) {
					difficulty[1][1][j] = 0;
					changeList.add("1-1");
				}
			}
			if ((int) result[0] == 1 && !changeList.contains("1-2")) {
				if (difficulty[1][2][j] == 1) {
					difficulty[1][2][j] = 0;
					changeList.add("1-2");
				}
			}
			if ((int) result[1] == 1 && !changeList.contains("1-3")) {
				if (difficulty[1][3][j] == 1) {
					difficulty[1][3][j] = 0;
					changeList.add("1-3");
				}
			}
			if ((int) result[1] == 1 && !changeList.contains("1-4")) {
				if (difficulty[1][4][j] == 1) {
					difficulty[1][4][j] = 0;
					changeList.add("1-4");
				}
			}
			if ((int) result[2] == 1 && !changeList.contains("1-5")) {
				if (difficulty[1][5][j] == 1) {
					difficulty[1][5][j] = 0;
					changeList.add("1-5");
				}
			}
			if ((int) result[3] == 1 && !changeList.contains("0-1")) {
				if (difficulty[0][1][j] == 1) {
					difficulty[0][1][j] = 0;
					changeList.add("0-1");
				}
			}
			if ((int) result[4] == 1 && !changeList.contains("1-0")) {
				if (difficulty[1][0][j] == 1) {
					difficulty[1][0][j] = 0;
					changeList.add("1-0");
				}
			}
			if ((int) result[5] == 1 && !changeList.contains("2-2")) {
				if (difficulty[2][2][j] == 1) {
					difficulty[2][2][j] = 0;
					changeList.add("2-2");
				}
			}
			if ((int) result[6] == 1) {
				if (!changeList.contains("2-1") && difficulty[2][1][j] == 1) {
					difficulty[2][1][j] = 0;
					changeList.add("2-1");
				}
				if (!changeList.contains("2-3") && difficulty[2][3][j] == 1) {
					difficulty[2][3][j] = 0;
					changeList.add("2-3");
				}
			}

			for (int a = 0; a < difficulty.length; a++) {
				for (int b = 0; b < difficulty[a].length; b++) {
					if ((int) result[8] == 1
							&& !changeList.contains(a + "-" + b)
							&& !specialList.contains(a + "-" + b)) {
						if (difficulty[a][b][j] == 1) {
							difficulty[a][b][j] = 0;
							changeList.add(a + "-" + b);
						}
					}

				}
			}
		}

		// The same edited array is written back, and planTraining runs on the replaced profile.
		profile.setDifficulty(difficulty);
		person.setProfile(profile);
		person.planTraining();
	}

	/**
	 * Adjust the learning plan according to the total results of the four
	 * domains from the psychological test.
	 * 
	 * @param person
	 *            Person the plan is altered for
	 * @param result
	 *            Results of the psychological test
	 * @param profileNr
	 *            Profile number from which the plan will be loaded
	 */
	private static void adjustDematLearningPlan(PersonEntry person,
			float[] result, int profileNr) {
		// Exactly four results and profile number 0 or 1 are required; otherwise nothing beyond
		// the version changes.
		if ((result.length != 4) || (profileNr < 0) || (profileNr > 1))
			return;

		XStream xstream = new XStream(new DomDriver());
		LearnerProfile profile = null;
		try {
			FileInputStream fs = new FileInputStream("default_profiles.xml");
			InputStreamReader isr = new InputStreamReader(fs, "Cp1252");
			LearnerProfileRepository repo = (LearnerProfileRepository) xstream
					.fromXML(isr);
			profile = repo.getProfile(profileNr);

			isr.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (profile == null)
			return;

		// A result of 40 or less lowers difficulty, 60 or more raises it, and anything strictly
		// between leaves the domain unchanged.
		float[] threshold = { 40.0f, 60.0f };
		// Reorders results so results[a] belongs to difficulty domain a: domain 0 uses result[2],
		// domain 1 result[0], domain 2 result[1], domain 3 result[3]. Because of this, difficulty
		// may hold no more than four domains.
		float[] results = { result[2], result[0], result[1], result[3] };
		int[][][] difficulty = profile.getDifficulty();

		ArrayList<String> changeList = new ArrayList<String>();

		for (int a = 0; a < difficulty.length; a++) {
			if (results[a] <= threshold[0]) {
				for (int b = 0; b < difficulty[a].length; b++) {
					// Per game b, the highest level at 0 becomes 1, and the key blocks lower
					// levels. Example: {1,0,0} becomes {1,0,1} at l=2.
					for (int l = 2; l >= 0; l--) {
						if ((difficulty[a][b][l] == 0)
								&& !changeList.contains(a + "-" + b)) {
							difficulty[a][b][l] = 1;
							changeList.add(a + "-" + b);
						}
					}
				}

			} else if (results[a] >= threshold[1]) {
				for (int b = 0; b < difficulty[a].length; b++) {
					for (int l = 0; l < 3; l++) {
						if ((difficulty[a][b][l] == 1)
								&& !changeList.contains(a + "-" + b)) {
							difficulty[a][b][l] = 0;
							changeList.add(a + "-" + b);
						}
					}
				}

			}
		}

		// domains without a usable result follow the fourth result
		for (int a = 0; a < difficulty.length; a++) {
			// !(x > -infinity) is true only for NaN or negative infinity. Both failed every
			// threshold test above, so those domains fall back to results[3], and nothing changes
			// when results[3] is unusable too.
			if (!(results[a] > Float.NEGATIVE_INFINITY)) {
				if (results[3] <= threshold[0]) {
					for (int b = 0; b < difficulty[a].length; b++) {
						for (int l = 2; l >= 0; l--) {
							if ((difficulty[a][b][l] == 0)
									&& !changeList.contains(a + "-" + b)) {
								difficulty[a][b][l] = 1;
								changeList.add(a + "-" + b);
							}
						}
					}

				} else if (results[3] >= threshold[1]) {
					for (int b = 0; b < difficulty[a].length; b++) {
						for (int l = 0; l < 3; l++) {
							if ((difficulty[a][b][l] == 1)
									&& !changeList.contains(a + "-" + b)) {
								difficulty[a][b][l] = 0;
								changeList.add(a + "-" + b);
							}
						}
					}

				}
			}
		}

		// The array was already changed in place; it is set again, handed to the person, and the
		// plan is rebuilt.
		profile.setDifficulty(difficulty);
		person.setProfile(profile);
		person.planTraining();
	}
}
