/*
 * Generates multiple-choice arithmetic questions whose difficulty depends on the grade given at
 * construction. Each question builder draws random operands and picks a mode that decides which
 * operand, or the whole result, is shown as "?". It then writes the prompt and fills a new
 * Question with the answer string and four shuffled choices: the answer, the answer plus 10, the
 * answer minus 10 (or plus 15 when that would be negative), and the answer plus 20. Values pass
 * between methods through public fields: firstValue, secondValue, result, operandA to operandD,
 * answer, mode and questionText. Each choice builder therefore reads whatever the caller or
 * question builder last stored there.
 */
package app.questions;

import android.content.Context;

import com.welnovio.mathgames.R;

import model.Question;
import model.Topic;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import static helpers.RandomHelper.randomInRange;
import static utils.NumberFormatter.format;

/**
 * Keeps all working values in public fields, so one instance carries the state of the last
 * question it built, and every build call overwrites them.
 */
public final class QuestionBuilder {
    public Context context;
    public Topic topic;
    public String topicLabel;
    /**
     * Kept alongside level because buildSumQuestion reads its ranges from grade directly, using
     * the same 11–20 and 21–30 bands.
     */
    public int grade;

    /**
     * Assigned a new Question by every choice step; the build methods return this same object.
     */
    public Question question;

    public int firstValue;
    public int secondValue;
    /**
     * Starts as the full value of the equation, but buildIntChoices and the level 1 multi-step
     * path overwrite it with the hidden operand whenever one is asked for.
     */
    public int result;
    // Selects which operand is shown as "?" and therefore becomes the correct answer
    public int mode;
    public String questionText;

    /**
     * Read only by buildDecimalChoices, where mode 1 makes it the answer.
     */
    public double decimalValue;
    public double extraValue;
    public double operandA;
    public double operandB;
    public double operandC;
    public double operandD;
    /**
     * Double counterpart of result: the full equation value until a mode step replaces it with a
     * hidden operand. Mode 5 in buildChoicesFromAnswer, or any mode but 1 in buildDecimalChoices,
     * leaves the value already stored here.
     */
    public double answer;

    /**
     * Defaults to 1; the constructor raises it to 2 for grade 11–20 and to 3 for grade 21–30, so
     * grade 5 or 35 both stay at 1.
     */
    public int level = 1;

    /**
     * These sign strings are filled from string resources in the constructor and used by the
     * division and multi-step prompts, while buildSumQuestion prints topic.symbol instead.
     */
    public String plusSign;
    public String timesSign;
    public String divideSign;
    public String minusSign;
    public String spaceText;

    /**
     * Needs a Context able to resolve the five sign strings, since they are read once here and
     * reused by every later prompt.
     */
    public QuestionBuilder(Context context, Topic topic, int grade) {
        this.context = context;
        this.topic = topic;
        this.topicLabel = topic.name;
        this.grade = grade;

        if (grade > 10 && grade <= 20) {
            level = 2;
        } else if (grade > 20 && grade <= 30) {
            level = 3;
        }

        plusSign = context.getString(R.string.addition_sign);
        timesSign = context.getString(R.string.multiplication_sign);
        divideSign = context.getString(R.string.division_sign);
        minusSign = context.getString(R.string.subtraction_sign);
        spaceText = context.getString(R.string.space);
    }

    public Question buildChoicesFromAnswer() {
        // Modes 1 to 4 swap in the matching operand as the answer; any other mode keeps answer as
        // the question builder computed it, so the result itself is hidden.
        if (mode == 1) {
            answer = operandA;
        } else if (mode == 2) {
            answer = operandB;
        } else if (mode == 3) {
            answer = operandC;
        } else if (mode == 4) {
            answer = operandD;
        }

        // For answer 30 the choices are 40, 20, 50 and 30; for answer 4 the minus-10 value would
        // be −6, so 19 takes its place, giving 14, 19, 24 and 4.
        double answer1 = answer + 10;
        double answer2 = answer - 10;

        if (answer2 < 0) {
            answer2 = answer + 15;
        }

        double answer3 = answer + 20;
        double answer4 = answer;

        ArrayList<String> arr = new ArrayList<>();
        arr.add(format(answer1));
        arr.add(format(answer2));
        arr.add(format(answer3));
        arr.add(format(answer4));

        // A new object each call, so a Question returned earlier is not touched by later builds.
        question = new Question();
        // question.answer goes through the same format call as the choices, so the two strings can
        // match.
        question.answer = format(answer);
        // Shuffling happens after answer is stored, so the right choice is found by its
        // string, not by its position.
        Collections.shuffle(arr);
        question.choices = arr;
        // Copies the prompt already stored in questionText, so the text must be written before
        // this method runs.
        question.prompt = questionText;

        return question;
    }

    /**
     * Picks mode itself. The caller must set firstValue, secondValue and result beforehand, and
     * result stays the correct answer for any mode other than 1 or 2. question.prompt is left unset,
     * so the caller fills it in afterwards.
     */
    public void buildIntChoices() {
        mode = randomInRange(3, 1);

        // Overwriting result discards the sum, which is why buildSumQuestion recomputes the total
        // from firstValue and secondValue when writing its prompt.
        if (mode == 1) {
            result = firstValue;
        } else if (mode == 2) {
            result = secondValue;
        }

        // Same offsets as the double builders, but the values are turned into strings with
        // String.valueOf rather than format.
        int answer1 = result + 10;
        int answer2 = result - 10;

        if (answer2 < 0) {
            answer2 = result + 15;
        }

        int answer3 = result + 20;
        int answer4 = result;

        ArrayList<String> arr = new ArrayList<>();
        arr.add(String.valueOf(answer1));
        arr.add(String.valueOf(answer2));
        arr.add(String.valueOf(answer3));
        arr.add(String.valueOf(answer4));

        question = new Question();
        question.answer = String.valueOf(result);
        Collections.shuffle(arr);
        question.choices = arr;
    }

    /**
     * The caller sets answer, and decimalValue if it may be hidden, before calling. Mode 1 hides
     * decimalValue and any other mode keeps answer. No prompt is set here.
     */
    public void buildDecimalChoices() {
        mode = randomInRange(2, 1);

        if (mode == 1) {
            answer = decimalValue;
        }

        double answer1 = answer + 10;
        double answer2 = answer - 10;

        if (answer2 < 0) {
            answer2 = answer + 15;
        }

        double answer3 = answer + 20;
        double answer4 = answer;

        ArrayList<String> arr = new ArrayList<>();
        arr.add(format(answer1));
        arr.add(format(answer2));
        arr.add(format(answer3));
        arr.add(format(answer4));

        question = new Question();
        question.answer = format(answer);
        Collections.shuffle(arr);
        question.choices = arr;
    }

    /**
     * Only mode 1 replaces total with firstValue, and other modes keep the caller's total, a
     * BigInteger so that a factorial stays exact. Text is not set here.
     */
    public void buildChoicesFromResult(BigInteger total) {
        mode = randomInRange(2, 1);

        if (mode == 1) {
            total = BigInteger.valueOf(firstValue);
        }

        // The offsets are applied in BigInteger arithmetic and the sign is tested with signum(). A
        // total of 120 gives 130, 110, 140 and 120, and a total of 6 gives 16, 21, 26 and 6
        // because 6 − 10 is negative.
        BigInteger answer1 = total.add(BigInteger.valueOf(10));
        BigInteger answer2 = total.subtract(BigInteger.valueOf(10));

        if (answer2.signum() < 0) {
            answer2 = total.add(BigInteger.valueOf(15));
        }

        BigInteger answer3 = total.add(BigInteger.valueOf(20));
        BigInteger answer4 = total;

        ArrayList<String> arr = new ArrayList<>();
        arr.add(String.valueOf(answer1));
        arr.add(String.valueOf(answer2));
        arr.add(String.valueOf(answer3));
        arr.add(String.valueOf(answer4));

        question = new Question();
        question.answer = String.valueOf(total);
        Collections.shuffle(arr);
        question.choices = arr;
    }

    /**
     * Bounds come straight from grade. Grade up to 10 or above 30 draws 30–85 and 15–95; grade
     * 11–20 draws 15–95 and 150–555; grade 21–30 draws 150–555 and 555–898.
     */
    public Question buildSumQuestion() {
        int a1 = 30;
        int a2 = 15;

        if (grade > 10 && grade <= 20) {
            a1 = 15;
            a2 = 150;
        } else if (grade > 20 && grade <= 30) {
            a1 = 150;
            a2 = 555;
        }

        int b1 = 85;
        int b2 = 95;

        if (grade > 10 && grade <= 20) {
            b1 = 95;
            b2 = 555;
        } else if (grade > 20 && grade <= 30){
            b1 = 555;
            b2 = 898;
        }

        Random r = new Random();
        // nextInt(b − a + 1) + a gives an inclusive range; for 30 and 85, nextInt(56) yields 0–55,
        // shifted to 30–85.
        firstValue = r.nextInt((b1 - a1) + 1) + a1;
        secondValue = new Random().nextInt((b2 - a2) + 1) + a2;

        // Set before buildIntChoices, which keeps it as the answer only when neither operand is
        // hidden.
        result = firstValue + secondValue;

        buildIntChoices();

        // The prompt sums firstValue and secondValue again because result may now hold a hidden
        // operand. topic.symbol is printed as the operator, but the value is always computed as a
        // sum.
        if (mode == 1) {
            questionText = "? " + topic.symbol + " " + secondValue  + " = " + (firstValue + secondValue);
        } else if (mode == 2) {
            questionText = firstValue + " " + topic.symbol + " ? = " + (firstValue + secondValue);
        } else {
            questionText = firstValue + " " + topic.symbol + " "  + secondValue + " = ?";
        }

        question.prompt = questionText;
        return question;
    }

    /**
     * Builds a + (b ÷ c) or a + ((−b) ÷ c) and hides a, b, c or the result.
     */
    public Question buildDivisionQuestion() {
        Random random = new Random();
        // (int)(Math.random() * 2) is 0 or 1, so the sum is 1 or 2, and hasPlus is true for 2,
        // about half the time.
        boolean hasPlus = ((int) (Math.random() * 2) + 1) != 1;
        double a, b, c;

        // Every draw starts at 1, so c is never zero. Level 1 uses 1–100, 1–50 and 1–20; level 2
        // uses 1–1000, 1–100 and 1–50; any other level uses 1–9999, 1–1000 and 1–500.
        if (level == 1) {
            a = random.nextInt(100) + 1;
            b = random.nextInt(50) + 1;
            c = random.nextInt(20) + 1;
        } else if (level == 2) {
            a = random.nextInt(1000) + 1;
            b = random.nextInt(100) + 1;
            c = random.nextInt(50) + 1;
        } else {
            a = random.nextInt(9999) + 1;
            b = random.nextInt(1000) + 1;
            c = random.nextInt(500) + 1;
        }

        mode = randomInRange(4, 1);

        if (hasPlus) {
            // The division is on doubles, so a = 10, b = 7, c = 2 gives 13.5, which modes 1 to 3
            // print as the total.
            answer = a + (b / c);
            if (mode == 1) {
                questionText = "? " + plusSign + "(" + b + divideSign + c + ") = " + answer;
            } else if (mode == 2) {
                questionText = a + plusSign + "( ? " + divideSign + c + ") = " + answer;
            } else if (mode == 3) {
                questionText = a + plusSign + "(" + b + divideSign + " ? ) = " + answer;
            } else {
                questionText = a + plusSign + "(" + b + divideSign + c + ") = ?";
            }
        } else {
            // The same 10, 7, 2 give 10 + (−3.5) = 6.5. b stays positive and the minus sign is
            // written in the text, so mode 2 hides the positive b.
            answer = a + ((-b) / c);
            if (mode == 1) {
                questionText = "? " + plusSign + "((" + minusSign + b + ")" + divideSign + c + ") = " + answer;
            } else if (mode == 2) {
                questionText = a + plusSign + "((" + minusSign + " ? )" + divideSign + c + ") = " + answer;
            } else if (mode == 3) {
                questionText = a + plusSign + "((" + minusSign + b + ")" + divideSign + " ? ) = " + answer;
            } else {
                questionText = a + plusSign + "((" + minusSign + b + ")" + divideSign + c + ") = ?";
            }
        }

        // Only after the text is fixed do modes 1 to 3 replace the total with the hidden operand;
        // mode 4 keeps it. This mirrors buildChoicesFromAnswer but reads the locals a, b and c.
        if (mode == 1) {
            answer = a;
        } else if (mode ==2) {
            answer = b;
        } else if (mode == 3) {
            answer = c;
        }

        double answer1 = answer + 10;
        double answer2 = answer - 10;

        if (answer2 < 0) {
            answer2 = answer + 15;
        }

        double answer3 = answer + 20;
        double answer4 = answer;

        ArrayList<String> arr = new ArrayList<>();
        arr.add(format(answer1));
        arr.add(format(answer2));
        arr.add(format(answer3));
        arr.add(format(answer4));

        question = new Question();
        question.answer = format(answer);
        Collections.shuffle(arr);
        question.choices = arr;
        question.prompt = questionText;

        return question;
    }

    /**
     * Operand sizes and formulas depend on level. Level 1 works in ints and builds its choices
     * inline, while levels 2 and 3 keep operands in operandA to operandD and hand off to
     * buildChoicesFromAnswer.
     */
    public Question buildMultiStepQuestion() {
        if (level == 1) {
            Random r = new Random();
            Random r2 = new Random();

            // These locals hide the fields of the same names, so the formulas, prompts and hidden
            // answers below all read the locals; each draw is 1–8.
            int firstValue = r.nextInt(8) + 1;
            this.firstValue = firstValue;
            int secondValue = r.nextInt(8) + 1;
            this.firstValue = secondValue;
            int thirdValue = r.nextInt(8) + 1;
            this.firstValue = thirdValue;
            int fourthValue = r.nextInt(8) + 1;
            this.firstValue = fourthValue;

            // nextInt(3) yields 0, 1 or 2; orders 1 and 2 have their own branches, and 0 falls
            // into the last else.
            int order = r2.nextInt(3);
            // Modes 1 to 4 hide the operand in that position and any other mode hides the result.
            mode = randomInRange(5, 1);

            if (order == 1) {
                // With 3, 2, 4, 5 this gives (3 + 2 × 4) − 5 = 6.
                result = (firstValue + (secondValue * thirdValue)) - fourthValue;

                if (mode == 1) {
                    questionText = "( ? " + plusSign + " ( " + secondValue + spaceText + timesSign + thirdValue + " ) ) " + minusSign + fourthValue + " = " + result;
                } else if (mode == 2) {
                    questionText = "( " + firstValue + spaceText + plusSign + " ( ? " + timesSign + spaceText + thirdValue + " ) )" + minusSign + spaceText + fourthValue + " = " + result;
                } else if (mode == 3) {
                    questionText = "( " + firstValue + spaceText + plusSign + " ( " + secondValue + timesSign + " ? ) )" + minusSign + spaceText + fourthValue + " = " + result;
                } else if (mode == 4) {
                    questionText = "( " + firstValue + spaceText + plusSign + " ( " + secondValue + spaceText + timesSign + spaceText + thirdValue + " ) )" + minusSign + " ? = " + result;
                } else {
                    questionText = "( " + firstValue + plusSign + " ( " + secondValue + spaceText + timesSign + spaceText + thirdValue + " ) )" + minusSign + spaceText + fourthValue + " = ?";
                }
            } else if (order == 2) {
                // Small operands can make this negative: 3, 2, 4, 5 give 6 − 9 = −3.
                result = (firstValue * secondValue) - (thirdValue + fourthValue);
                if (mode == 1) {
                    questionText = "( ? " + timesSign + spaceText + secondValue + " ) " + minusSign + " ( " + thirdValue + spaceText + plusSign + spaceText + fourthValue + " ) = " + result;
                } else if (mode == 2) {
                    questionText = "( " + firstValue + spaceText + timesSign + " ? )" + minusSign + " ( " + thirdValue + spaceText + plusSign + spaceText + fourthValue + " ) = " + result;
                } else if (mode == 3) {
                    questionText = "( " + firstValue + spaceText + timesSign + spaceText + secondValue + " ) " + minusSign + " (  ? " + plusSign + spaceText + fourthValue + " ) = " + result;
                } else if (mode == 4) {
                    questionText = "( " + firstValue + spaceText + timesSign + spaceText + secondValue + " ) " + minusSign + " ( " + thirdValue + spaceText + plusSign + " ? ) = " + result;
                } else {
                    questionText = "( " + firstValue + spaceText + timesSign + spaceText + secondValue + " ) " + minusSign + " ( " + thirdValue + spaceText + plusSign + spaceText + fourthValue + " ) = ?";
                }
            } else {
                // The prompt prints secondValue before the product, which gives the same value
                // since addition commutes; 3, 2, 4, 5 give 3 − (20 + 2) = −19.
                result = firstValue - ((thirdValue * fourthValue) + secondValue);
                if (mode == 1) {
                    questionText = " ? " + minusSign + " ( " + secondValue + spaceText + plusSign + " ( " + thirdValue + spaceText + timesSign + spaceText + fourthValue + " ) ) = " + result;
                } else if (mode == 2) {
                    questionText = firstValue + spaceText + minusSign + "(  ? " + plusSign + " (" + spaceText + thirdValue + spaceText + timesSign + spaceText + fourthValue + " ) ) = " + result;

                } else if (mode == 3) {
                    questionText = firstValue + spaceText + minusSign + "( " + secondValue + spaceText + plusSign + "(  ? " + timesSign + spaceText + fourthValue + " ) )  = " + result;

                } else if (mode == 4) {
                    questionText = firstValue + spaceText + minusSign + " ( " + secondValue + spaceText + plusSign + " ( " + thirdValue + spaceText + timesSign + spaceText + " ? ) ) = " + result;

                } else {
                    questionText = firstValue + spaceText + minusSign + "( " + secondValue + spaceText + plusSign + " ( " + thirdValue + spaceText + timesSign + spaceText + fourthValue + " ) ) = ?";
                }
            }

            // result is replaced only after the prompt is written, so the text still shows the
            // full value.
            if (mode == 1) {
                result = firstValue;
            } else if (mode == 2) {
                result = secondValue;
            } else if (mode == 3) {
                result = thirdValue;
            } else if (mode == 4) {
                result = fourthValue;
            }

            // In mode 5 a negative result always fails the minus-10 check, so −3 yields 7, 12, 17
            // and −3.
            int answer1 = result + 10;
            int answer2 = result - 10;

            if (answer2 < 0) {
                answer2 = result + 15;
            }

            int answer3 = result + 20;
            int answer4 = result;

            ArrayList<String> arr = new ArrayList<>();
            arr.add(String.valueOf(answer1));
            arr.add(String.valueOf(answer2));
            arr.add(String.valueOf(answer3));
            arr.add(String.valueOf(answer4));

            question = new Question();
            question.answer = String.valueOf(result);
            Collections.shuffle(arr);
            question.choices = arr;
            question.prompt = questionText;

            return question;
        } else if (level == 2) {
            Random r = new Random();
            Random r2 = new Random();

            // Each draw is 10–94 and is stored as a double operand so the division formula keeps
            // its fraction; the chained assignment leaves firstValue holding the last draw.
            operandA = firstValue = r.nextInt(85) + 10;
            operandB = firstValue = r.nextInt(85) + 10;
            operandC = firstValue = r.nextInt(85) + 10;
            operandD = firstValue = r.nextInt(85) + 10;

            int order = r2.nextInt(3);
            mode = randomInRange(5, 1);

            if (order == 1) {
                // Double division: 20, 12, 30, 40 give 20 + 12 × 0.75 = 29.
                answer = operandA + (operandB * (operandC / operandD));

                if (mode == 1) {
                    // Operands are cast to int so the prompt prints whole numbers, while the total
                    // goes through format like the choices.
                    questionText = "? " + spaceText + plusSign + " ( " + (int) operandB + spaceText + timesSign + " ( " + (int) operandC + spaceText + divideSign + spaceText + (int) operandD + " ) ) = " + format(answer);
                } else if (mode == 2) {
                    questionText = (int) operandA + spaceText + plusSign + " (  ? " + timesSign + " ( " + (int) operandC + spaceText + divideSign + spaceText + (int) operandD + " ) ) = " + format(answer);
                } else if (mode == 3) {
                    questionText = (int) operandA + spaceText + plusSign + " ( " + (int) operandB + spaceText + timesSign + " (  ? " + divideSign + spaceText + (int) operandD + " ) ) = " + format(answer);
                } else if (mode == 4) {
                    questionText = (int) operandA + spaceText + plusSign + "( " + (int) operandB + spaceText + timesSign + " ( " + (int) operandC + spaceText + divideSign + spaceText + " ? ) ) = " + format(answer);
                } else {
                    questionText = (int) operandA + spaceText + plusSign + " ( " + (int) operandB + spaceText + timesSign + " ( " + (int) operandC + spaceText + divideSign + spaceText + (int) operandD + " ) ) = ?";
                }
            } else if (order == 2) {
                // With 20, 12, 30, 40 this gives 240 − 70 = 170.
                answer = (operandA * operandB) - (operandC + operandD);

                if (mode == 1) {
                    questionText = "( ? " + timesSign + spaceText + (int) operandB + " ) " + minusSign + " ( " + (int) operandC + spaceText + plusSign + spaceText + (int) operandD + " ) = " + format(answer);
                } else if (mode == 2) {
                    questionText = "( " + (int) operandA + spaceText + timesSign + " ?  ) " + minusSign + "( " + (int) operandC + spaceText + plusSign + spaceText + (int) operandD + " ) = " + format(answer);
                } else if (mode == 3) {
                    questionText = "( " + (int) operandA + spaceText + timesSign + spaceText + (int) operandB + " ) " + minusSign + " (  ? " + plusSign + spaceText + (int) operandD + " ) =" + format(answer);
                } else if (mode == 4) {
                    questionText = "( " + (int) operandA + spaceText + timesSign + spaceText + (int) operandB + " ) " + minusSign + " ( " + (int) operandC + spaceText + plusSign + " ? ) = " + format(answer);
                } else {
                    questionText = "( " + (int) operandA + timesSign + spaceText + (int) operandB + " ) " + minusSign + " ( " + (int) operandC + spaceText + plusSign + spaceText + (int) operandD + " )  = ?";
                }
            } else {
                // Same shape as level 1's last formula: 50, 12, 3, 4 give 50 − (12 + 12) = 26.
                answer = operandA - ((operandC * operandD) + operandB);

                if (mode == 1) {
                    questionText = "? " + minusSign + " ( " + (int) operandB + spaceText + plusSign + " ( " + (int) operandC + spaceText + timesSign + spaceText + (int) operandD + " ) ) = " + format(answer);
                } else if (mode == 2) {
                    questionText = (int) operandA + minusSign + "( ? " + plusSign + " ( " + (int) operandC + spaceText + timesSign + spaceText + (int) operandD + ") ) = " + format(answer);

                } else if (mode == 3) {
                    questionText = (int) operandA + spaceText + minusSign + " ( " + (int) operandB + spaceText + plusSign + " (  ? " + timesSign + spaceText + (int) operandD + " ) ) = " + format(answer);

                } else if (mode == 4) {
                    questionText = (int) operandA + spaceText + minusSign + " ( " + (int) operandB + spaceText + plusSign + " ( " + (int) operandC + spaceText + timesSign + " ? ) ) = " + format(answer);

                } else {
                    questionText = (int) operandA + spaceText + minusSign + " ( " + (int) operandB + spaceText + plusSign + " ( " + (int) operandC + spaceText + timesSign + spaceText + (int) operandD + ") ) = ?";
                }
            }

            // The prompt stays in questionText for buildChoicesFromAnswer, which uses mode to pick
            // one of operandA to operandD or keep the computed answer.
            return buildChoicesFromAnswer();
        } else {
            // Reached for level 3 and for any level other than 1 or 2.
            Random r = new Random();
            Random r2 = new Random();

            // operandA is drawn from 100–544 and the other three from 100–984.
            operandA = firstValue = r.nextInt(445) + 100;
            operandB = firstValue = r.nextInt(885) + 100;
            operandC = firstValue = r.nextInt(885) + 100;
            operandD = firstValue = r.nextInt(885) + 100;

            int order = r2.nextInt(3);
            mode = randomInRange(5, 1);

            if (order == 1) {
                answer = operandA + (operandB * (operandC / operandD));

                if (mode == 1) {
                    questionText = "? " + plusSign + " ( " + (int) operandB + spaceText + timesSign + " ( " + (int) operandC + spaceText + divideSign + spaceText + (int) operandD + " ) ) = " + format(answer);
                } else if (mode == 2) {
                    questionText = (int) operandA + spaceText + plusSign + " ( ? " + timesSign + " ( " + (int) operandC + spaceText + divideSign + spaceText + (int) operandD + " ) ) = " + format(answer);
                } else if (mode == 3) {
                    questionText = (int) operandA + spaceText + plusSign + " ( " + (int) operandB + spaceText + timesSign + " (  ? " + divideSign + spaceText + (int) operandD + " ) ) = " + format(answer);
                } else if (mode == 4) {
                    questionText = (int) operandA + spaceText + plusSign + " ( " + (int) operandB + spaceText + timesSign + " ( " + (int) operandC + spaceText + divideSign + " ? ) ) =" + format(answer);
                } else {
                    questionText = (int) operandA + spaceText + plusSign + " ( " + (int) operandB + spaceText + timesSign + " ( " + (int) operandC + spaceText + divideSign + spaceText + (int) operandD + " ) ) = ?";
                }
            } else if (order == 2) {
                answer = (operandA * operandB) - (operandC + operandD);

                if (mode == 1) {
                    questionText = "( ? " + timesSign + spaceText + (int) operandB + " ) " + minusSign + " ( " + (int) operandC + spaceText + plusSign + spaceText + (int) operandD + " ) = " + format(answer);
                } else if (mode == 2) {
                    questionText = "( " + (int) operandA + spaceText + timesSign + " ? ) " + minusSign + " ( " + (int) operandC + spaceText + plusSign + spaceText + (int) operandD + " ) = " + format(answer);
                } else if (mode == 3) {
                    questionText = "( " + (int) operandA + spaceText + timesSign + spaceText + (int) operandB + " ) " + minusSign + " (  ? " + plusSign + spaceText + (int) operandD + " ) =" + format(answer);
                } else if (mode == 4) {
                    questionText = "( " + (int) operandA + spaceText + timesSign + spaceText + (int) operandB + " ) " + minusSign + " ( " + (int) operandC + spaceText + plusSign + " ? ) = " + format(answer);
                } else {
                    questionText = "( " + (int) operandA + spaceText + timesSign + spaceText + (int) operandB + " ) " + minusSign + " ( " + (int) operandC + spaceText + plusSign + spaceText + (int) operandD + " ) = ?";
                }
            } else {
                // Evaluates left to right as (b ÷ c) × d, which matches the prompt's brackets:
                // 500, 200, 400, 300 give 500 − 0.5 × 300 = 350.
                answer = operandA - (operandB / operandC * operandD);

                if (mode == 1) {
                    questionText = "? " + minusSign + " ( ( " + (int) operandB + spaceText + divideSign + spaceText + (int) operandC + " ) " + timesSign + spaceText + (int) operandD + " ) = " + format(answer);
                } else if (mode == 2) {
                    questionText = (int) operandA + spaceText + minusSign + "( ( ? " + divideSign + spaceText + (int) operandC + " ) " + timesSign + spaceText + (int) operandD + " ) = " + format(answer);

                } else if (mode == 3) {
                    questionText = (int) operandA + spaceText + minusSign + "( (" + (int) operandB + spaceText + divideSign + spaceText + " ?  ) " + timesSign + spaceText + (int) operandD + " ) =" + format(answer);

                } else if (mode == 4) {
                    questionText = (int) operandA + spaceText + minusSign + "( (" + (int) operandB + spaceText + divideSign + spaceText + (int) operandC + " ) " + timesSign + " ? ) = " + format(answer);

                } else {
                    questionText = (int) operandA + spaceText + minusSign + " ( ( " + (int) operandB + spaceText + divideSign + spaceText + (int) operandC + " ) " + timesSign + spaceText + (int) operandD + " )  = ?";
                }
            }

            // Shares the level 2 choice step, so answers here are also formatted doubles.
            return buildChoicesFromAnswer();
        }


    }
}
