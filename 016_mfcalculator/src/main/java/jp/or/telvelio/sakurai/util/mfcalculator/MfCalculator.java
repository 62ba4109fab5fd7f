package jp.or.telvelio.sakurai.util.mfcalculator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.AtomData;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.FormulaPattern;

/**<pre>
 * 分子質量から分子式を推定するプログラムライブラリClass。
 * このライブラリでは計算処理のみで、GUIは用意していない。　<br>
 * このClassのインスタンスを生成し、主要メソッドを呼び出す。　<br>
 * 使い方がわからない場合はClassの宣言以下を読んでください。　<br>
 * During the initialization of this library, the isotope masses and abundances
 * are loaded from the resource written in the constant "DATA_PATH",
 * unless another data file is given.<br>
 * <code>
 * @Version 0.1.2
 */
public class MfCalculator
{
    // Fields //
    /**
     * バージョンを表す文字列。
     */
    public static final String VERSION = "0.1.2";
    /**
     * Given a mass, [M+H][+] will be searched.
     */
    public static final int FORMULA_FINDER_CHARGE_MODE_POSITIVE = 0;
    /**
     * Given a mass, [M] will be searched.
     */
    public static final int FORMULA_FINDER_CHARGE_MODE_NEUTRAL = 1;
    /**
     * Given a mass, [M-H][-] will be searched.
     */
    public static final int FORMULA_FINDER_CHARGE_MODE_NEGATIVE = 2;
    /**
     * Resource path of the built-in isotope data.
     */
    private static String DATA_PATH = "/jp/or/telvelio/sakurai/util/mfcalculator/isotope.ini";
    /**
     * Resource path of the default adduct list.
     */
    private static String DATA_PATH_DEFAULT_ADDUCT = "/jp/or/telvelio/sakurai/util/mfcalculator/adduct.ini";
    /**
     * 同位体質量、存在比を記入したファイル。基本的にライブラリ内蔵ファイルを読むが、そのファイルにファイルを指定した場合にはそのファイルを読む。
     */
    private File isotopeFile;
    /**
     * 全同位体を網羅したList。
     */
    private ArrayList<AtomData> atomData;
    /**
     * 電子の質量。
     */
    private double electronW = 0;
    /**
     * 主要同位体の質量を収容するHashMap
     */
    private HashMap<String, AtomData> chemicalSymbolToAtomData;
    /**
     * isotopeToAtomData(91Zr等) Substantial data object.
     */
    private HashMap<String, AtomData> isotopeToAtomData;

    // Methods //
    /**
     * Constructor.<br> Loads the given isotope data file, or the built-in data if the file is not usable.
     *
     * @param dataFile Relative or absolute path of the optional data file.
     */
    public MfCalculator(File dataFile)
    {
        isotopeFile = dataFile;
        // atomData must be loaded before initialize(), which sorts and indexes it.
        prepareAtomData(this.isotopeFile);
        initialize();
    }

    /**
     * <pre>
     * Constructor.
     * </pre>
     */
    public MfCalculator()
    {
        isotopeFile = null;
        prepareAtomData(isotopeFile);
        initialize();
    }

    private void initialize()
    {
        // Modifies the internal data if needed.
        sortAtomData();
        prepareMostAbundantMW();
        // 同位体質量、存在比を保存
        prepareIsotopeWeightAndAbundance();
    }

    /**
     * Getter of the version name.
     *
     * @return The version name.
     */
    public static String getVersion()
    {
        return VERSION;
    }

    /**
     * Searches molecular formulae from an exact mass.
     *
     * @param chargeMode If 0 is given, [M+H]+ will be searched for. If 2 is
     * given, [M-H]- will be searched for. If others, simply [M] will be
     * searched for.
     */
    public ArrayList<String> findFormulaeFromExactMass(String atomLowerUpperLimits, double massTarget, double massTolerancePpm, int chargeMode)
    {
        // calc.
        ArrayList<String> ret = LogicFormulaFinder.executeCalculation(this, atomLowerUpperLimits, massTarget, massTolerancePpm, chargeMode);

        return ret;
    }

    /**
     * Returns an array of isotope pattern.
     *
     * @param tolerance Tolerance for calculation.
     * @param threashold Threashold for calculation.
     */
    public ArrayList<FormulaPattern> calcIsotopePattern(String formula, double tolerance, double threashold)
    {
        return LogicIsotopePattern.calc(this, formula, tolerance, threashold);
    }

    // Settings of isotopes.
    /**
     * 入力した同位体（例: 13C）の存在比を、現在使用可能なデータから返す。見つからなければ0。
     */
    public double getIsotopeAbundance(String massNumber)
    {
        // Keys are the mass number plus the symbol, as in "13C". A symbol alone, such as "C",
        // finds nothing and gives 0.
        if (isotopeToAtomData.containsKey(massNumber))
        {
            return isotopeToAtomData.get(massNumber).getNaturalAbundance();
        }
        else
        {
            return 0;
        }
    }

    /**
     * 同位体の存在比をアプリケーションで設定する。すなわち、そのアプリケーションにだけ有効な存在数をセットする。
     *
     * @return true if the isotope was found and updated, otherwise false.
     */
    public boolean setIsotopeAbundance(String element, int massNumber, double weight)
    {
        String name = massNumber + element;
        if (isotopeToAtomData.containsKey(name))
        {
            AtomData tmp = isotopeToAtomData.get(name);
            // The AtomData object is shared with atomData and chemicalSymbolToAtomData, so the new
            // abundance is seen there too. The most abundant isotope per element is not picked
            // again, so getAtomWeight keeps using the choice made at construction.
            tmp.setNaturalAbundance(weight);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 同位体の存在比を、デフォルトに戻す。
     */
    public void setDefaultIsotopeAbundance(String element)
    {
        for (AtomData a : atomData)
        {
            // Restores every isotope whose name equals element, whatever its mass number.
            if (a.getName().equals(element)) // このアプリケーションでは、MassNumberは入っていないから、ループで対象としている元素でよい。
            {
                a.restoreNaturalAbundance();
            }
        }
    }

    /**
     * 入力した同位体（例: 13C）の質量を、現在使用可能なデータから返す。見つからなければ0。
     */
    public double getIsotopeWeight(String massNumber)
    {
        if (isotopeToAtomData.containsKey(massNumber))
        {
            return isotopeToAtomData.get(massNumber).getAtomicWeight();
        }
        else
        {
            return 0;
        }
    }

    /**
     * isotopeToAtomDataに、質量と存在比を保存する
     */
    private void prepareIsotopeWeightAndAbundance()
    {
        isotopeToAtomData = new HashMap<>();

        for (AtomData ad : this.atomData)
        {
            // 存在比に記載された元素名について宣言
            String atomName = ad.getName();
            // 存在比に記載された質量数について宣言
            int num = ad.getMassNumber();
            // Keys are the mass number followed by the symbol, so 13 and "C" give "13C". A later
            // entry with the same key replaces the earlier one in this map but stays in atomData.
            isotopeToAtomData.put(num + atomName, ad);
        }

        // 終了
        return;
    }

    /**
     * <pre>
     * Loads isotope data.
     * As a default setting, internal data.
     * If a file is given, loads the data from the file.
     * @param inputIsotopeFile
     */
    private void prepareAtomData(File inputIsotopeFile)
    {
        // 読み込み用の宣言
        BufferedReader in = null;
        String s; // ファイル読み込み中の1行のデータを格納する。
        String[] line; // 分割された1行のデータを格納する。

        try
        {
            // Loads data. The data source is the file in the option or internal.
            if (inputIsotopeFile == null || !(inputIsotopeFile.exists() && inputIsotopeFile.isFile()))
            {// If the file is not given,
                // Loads isotope data from the library file.
                in = new BufferedReader(new InputStreamReader(MfCalculator.class.getResourceAsStream(DATA_PATH)));
            }
            else
            {// If a file was given,
                in = new BufferedReader(new FileReader(inputIsotopeFile));
            }

            // Reads.
            // The first line holds the electron mass in its second column.
            s = in.readLine();
            // The first line is read before the comment check, so it must be the electron-mass
            // line and cannot be a comment. It needs at least two tab-separated columns.
            line = s.split("\t");
            this.electronW = Double.parseDouble(line[1]);

            // Loads data.
            this.atomData = new ArrayList<>();
            while ((s = in.readLine()) != null)
            {
                // A line counts as a comment only when "#" is its very first character.
                if (s.startsWith("#"))
                {// Skips a comment line.
                    continue;
                }
                line = s.split("\t");

                // Every other line, including a blank one, must have at least three tab-separated
                // columns with numbers in the second and third. Otherwise an unchecked exception
                // is thrown and not caught here.
                AtomData tmpAtomClass = new AtomData(line[0], Double.parseDouble(line[1]), Double.parseDouble(line[2]));

                // データが含まれていた場合（原子名が記載されていた場合）、現在のatomDataの最後に、値を加える
                this.atomData.add(tmpAtomClass);
            }

            // 終了
            in.close();
            in = null;
        } catch (IOException e)
        {
            // An IOException is only printed; construction carries on with whatever data was read.
            e.printStackTrace();
        } finally
        {
            // The reader is closed here only when the try block ended early, since the normal path
            // sets in to null after closing it.
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // 終了
        return;
    }

    /**
     * <pre>
     * Sorts this.atomData to use for finders.
     * </pre>
     */
    private void sortAtomData()
    {
        AtomData[] tmpArray = this.atomData.toArray(new AtomData[0]);
        // ソートする（名前順に。同じ名前であれば、存在度の大きい順に）
        Arrays.sort(tmpArray, new Comparator<AtomData>()
        {
            public int compare(AtomData o1, AtomData o2)
            {
                String a1 = o1.getName();
                String a2 = o2.getName();

                int ret = 0;

                if (a1.compareTo(a2) < 0)
                {
                    ret = -1;
                }
                else if (a1.compareTo(a2) > 0)
                {
                    ret = 1;
                }
                else
                {
                    double b1 = o1.getNaturalAbundance();
                    double b2 = o2.getNaturalAbundance();
                    if (b1 > b2)
                    {
                        ret = -1;
                    }
                    else if (b1 < b2)
                    {
                        ret = 1;
                    }
                }
                return ret;
            }
        });

        // メンバーの原子データを空にする
        this.atomData.clear();

        // 空にした原子データに、ソート済みの原子データを格納する
        // 　 つまり、原子ごとに存在比が大きい順番のArrayListとしている
        for (AtomData ad : tmpArray)
        {
            this.atomData.add(ad);
        }

        // 終了
        return;
    }

    /**
     * 元素ごとに最も存在比の大きい同位体のデータをHashMapに保存する。
     */
    private void prepareMostAbundantMW()
    {
        /**
         * 主要同位体の原子量を収容するHashMap
         */
        this.chemicalSymbolToAtomData = new HashMap<>();

        // Collects the most abundant isotopes.
        // Supposes the atomic weight data is sorted.
        // If the chemical symbol of an isotope is the same to that of a
        // previous isotope,
        // the atomic weight data will not be registered in the this.chemicalSymbolToAtomData.
        for (AtomData ad : this.atomData)
        { // Cycles in chemical elements.
            // Relies on the sorted order. Only the first, most abundant isotope of each element is
            // stored; later ones with the same name are skipped.
            if (!this.chemicalSymbolToAtomData.containsKey(ad.getName()))
            {
                this.chemicalSymbolToAtomData.put(ad.getName(), ad);
            }
        }

        // 終了
        return;
    }

    /**
     * Gets molecular formula (Chemical element composition).
     *
     * @param formula
     * @return Counts per chemical element, or null if the formula is invalid.
     */
    public HashMap<String, Integer> getAtomCounts(String formula)
    {
        // Holds alternating symbol and count tokens. "CH3OH" becomes C,1,H,3,O,1,H,1 and then
        // {C=1, H=4, O=1}.
        ArrayList<String> outputVector = new ArrayList<>();

        int charType = 0;
        int previousCharType = 0;
        String symbol = "";

        for (int i = 0; i < formula.length(); i++)
        {
            String letter = Character.toString(formula.charAt(i));

            // Only ASCII letters and digits are accepted. Any other character, including spaces,
            // parentheses or a charge sign, makes the method return null.
            if (letter.matches("[0-9]"))
            {
                charType = 0;
            }
            else if (letter.matches("[A-Z]"))
            {
                charType = 1;
            }
            else if (letter.matches("[a-z]"))
            {
                charType = 2;
            }
            else
            {
                // エラー。数字、大文字、ｓｍａｌｌ文字以外が含まれた
                return null;
            }

            if (i == 0)
            {
                // A formula must start with a letter, so "2H" returns null.
                if (charType == 0)
                { // 0は数字
                    // エラー
                    return null;
                }

                previousCharType = charType;

                symbol = letter;
            }
            else
            {
                if (charType == 0)
                { // 数字だった場合
                    if (previousCharType == 0)
                    {
                        symbol = symbol + letter;
                    }
                    else
                    {
                        // A digit after a letter closes the symbol: the symbol token is added and
                        // the digit starts the count.
                        outputVector.add(symbol);
                        symbol = letter;
                    }
                }
                else if (charType == 1)
                {
                    // 大文字だった場合
                    if (previousCharType == 0)
                    {
                        outputVector.add(symbol);
                        symbol = letter;
                    }
                    else if (previousCharType == 1)
                    {
                        // An uppercase letter directly after a letter means the previous element
                        // had no count, so an implicit "1" is added for it.
                        outputVector.add(symbol);
                        outputVector.add("1");
                        symbol = letter;
                    }
                    else
                    {
                        outputVector.add(symbol);
                        outputVector.add("1");
                        symbol = letter;
                    }
                }
                else if (charType == 2)
                {
                    // A lowercase letter is accepted only right after an uppercase one, so symbols
                    // have at most two letters; "Cll" returns null.
                    if (previousCharType != 1)
                    {
                        // 小文字が大文字の直後にないときはエラーを返す
                        return null;
                    }
                    symbol = symbol + letter;
                }
                previousCharType = charType;
            }
        }

        // 最後に必ずadd。
        outputVector.add(symbol);
        // A formula ending in a letter gets the implicit count 1 for its last element. For an
        // empty formula only "" is added and no count follows, so the result is an empty map, not
        // null.
        if (charType == 1 || charType == 2)
        {
            outputVector.add("1");
        }

        // ArrayListにいれた変数を実際に原子ごとに分割してHashMapに入れる作業
        HashMap<String, Integer> elements = new HashMap<>();
        String nowString = "";
        int nowNo = 0;
        int check2 = 0; // 0なら元素記号を読み、1なら数を読む作業を交互に繰り返す

        for (int i = 0; i < outputVector.size(); i++)
        {
            if (check2 == 0)
            {
                nowString = outputVector.get(i).toString();
                check2 = 1;
            }
            else
            {
                // Digit runs are parsed as int, so a count too long for int throws
                // NumberFormatException.
                nowNo = Integer.parseInt(outputVector.get(i));

                // 既存のElementHashMapに加える作業　　変数は（nowString　nowNo）
                if (elements.containsKey(nowString))
                {
                    int tmpNo = elements.get(nowString);
                    tmpNo += nowNo;
                    if (tmpNo > 0)
                    {
                        elements.put(nowString, tmpNo);
                    }
                }
                else
                {
                    // nowStringを新しく登録する
                    if (nowNo > 0)
                    {
                        elements.put(nowString, nowNo);
                    }
                }
                check2 = 0;
            }
        }

        return elements;
    }

    /*
     * r=0,r=nは1。r=1はn。もし2<=r<=n-2なら、 if r < (n/2){ (n-r+1)*(n-r+2)*...*n/(1*2*...*r) } else{
     * (r+1)*(r+2)*...*n/(1*2*...*(n-r)) }
     *
     * @param n 全数 @param r 選数 @return 組み合わせの数
     */
    private double getCombination2(int n, int r)
    {
        double pn = 1.0;
        double qn = 1.0;
        if (r == 0 || r == n)
        {
            return 1.0;
        }
        else if (r == 1)
        {
            return (double) n;
        }
        else
        {
            // This uses integer division. For n = 6, r = 2 the test is 2 < 3, and the first branch
            // gives (5·6)/(1·2) = 15. For n = 5, r = 2 the test is 2 < 2, which is false, and the
            // second branch gives (3·4·5)/(1·2·3) = 10. Both branches give the same value; the
            // choice only changes which factorial is cut short.
            if (r < (n / 2))
            {
                for (int k = n - r + 1; k <= n; k++)
                {
                    pn *= (double) k;
                }
                for (int k = 1; k <= r; k++)
                {
                    qn *= (double) k;
                }
            }
            else
            {
                for (int k = r + 1; k <= n; k++)
                {
                    pn *= (double) k;
                }
                for (int k = 1; k <= (n - r); k++)
                {
                    qn *= (double) k;
                }
            }
            // Products are kept as doubles, so for large n the result is approximate rather than
            // an exact integer.
            return pn / qn;
        }
    }

    /**
     * 13Cの同位体存在比を、二項分布の考え方を用いて出力するメソッド。
     *
     * @param atomNo 原子数
     * @param isoPeakNo ピークの何個移行のピークを問い合わせるか
     * @return 同位体存在比
     */
    public double getIsotopeRatioC(int atomNo, int isoPeakNo)
    {
        double ratioC_1;
        double ratioC_2;
        ratioC_1 = this.getIsotopeAbundance("12C");
        ratioC_2 = this.getIsotopeAbundance("13C");

        // ピークの状態
        double isoPeakRatio = getCombination2(atomNo, isoPeakNo) * Math.pow(ratioC_2, isoPeakNo) * Math.pow(ratioC_1, (atomNo - isoPeakNo)) / Math.pow(ratioC_1, atomNo);
        return isoPeakRatio;
    }

    /**
     * 1電子の質量を返す。
     */
    public double getElectronWeight()
    {
        return electronW;
    }

    /**
     * 元素の最も存在比の大きい同位体の質量を返す。元素が見つからなければ-1。
     */
    public double getAtomWeight(String element)
    {
        // -1 marks an unknown element; getExactMass checks for exactly this value.
        double ret = 0;
        if (this.chemicalSymbolToAtomData.containsKey(element))
        {
            ret = this.chemicalSymbolToAtomData.get(element).getAtomicWeight();
        }
        else
        {
            return -1;
        }
        return ret;
    }

    /**
     * Calculates the exact mass of a formula.
     *
     * @return The exact mass, or -1 if the formula or an element is invalid.
     */
    public double getExactMass(String formula)
    {
        HashMap<String, Integer> atoms = this.getAtomCounts(formula);
        if (atoms == null)
        {
            return -1.0;
        }
        else
        {
            double mass = 0.0;
            // 原子量を計算し、足す
            for (String s : atoms.keySet())
            {
                // Uses the most abundant isotope of each element, so CH4 gives w(C) + 4·w(H). Any
                // element missing from the data makes the whole result -1.0. An empty formula
                // gives 0.0.
                double atomW = this.getAtomWeight(s);
                if (atomW == -1.0)
                {
                    return -1.0;
                }
                mass += atomW * atoms.get(s);
            }
            return mass;
        }
    }

    /**
     * Gets mass for [M+H]+.
     */
    public double getDelta_MpHp()
    {
        // Positive ions lack an electron, so the electron mass is subtracted here; the
        // negative-ion deltas add it instead.
        return this.getAtomWeight("H") - getElectronWeight();
    }

    /**
     * Gets mass for [M+NH4]+.
     */
    public double getDelta_MpNH4p()
    {
        return this.getAtomWeight("N") + this.getAtomWeight("H") * 4 -
               getElectronWeight();
    }

    /**
     * Gets mass for [M+K]+.
     */
    public double getDelta_MpKp()
    {
        return this.getAtomWeight("K") - getElectronWeight();
    }

    /**
     * Gets mass for [M+Na]+.
     */
    public double getDelta_MpNap()
    {
        return this.getAtomWeight("Na") - getElectronWeight();
    }

    /**
     * Gets mass for [M+HCOO]-.
     */
    public double getDelta_MpHCOOm()
    {
        return this.getAtomWeight("H") + this.getAtomWeight("C") + this.getAtomWeight("O") * 2 +
               getElectronWeight();
    }

    /**
     * Gets mass for [M-H]-.
     */
    public double getDelta_MmHm()
    {
        // The result is negative, −w(H) + w(e), because the ion has one hydrogen fewer than M.
        return -this.getAtomWeight("H") + getElectronWeight();
    }

    /**
     * Obtains molecular formulas in which CHONPS are ordered.
     *
     * @return The formatted formula, or null if the formula is invalid.
     */
    public String getFormattedMF_CHONPS(String inputFormula)
    {
        HashMap<String, Integer> atoms = this.getAtomCounts(inputFormula);
        if (atoms == null)
        {
            // エラーが起きました
            return null;
        }

        String formula = "";
        // 規定の順番で結果Formulaに格納する
        if (atoms.containsKey("C"))
        {
            formula = formula + "C" + atoms.get("C");
            // Removing from the freshly parsed map keeps already placed elements out of the
            // trailing loop.
            atoms.remove("C");
        }
        if (atoms.containsKey("H"))
        {
            formula = formula + "H" + atoms.get("H");
            atoms.remove("H");
        }
        if (atoms.containsKey("O"))
        {
            formula = formula + "O" + atoms.get("O");
            atoms.remove("O");
        }
        if (atoms.containsKey("N"))
        {
            formula = formula + "N" + atoms.get("N");
            atoms.remove("N");
        }
        if (atoms.containsKey("P"))
        {
            formula = formula + "P" + atoms.get("P");
            atoms.remove("P");
        }
        if (atoms.containsKey("S"))
        {
            formula = formula + "S" + atoms.get("S");
            atoms.remove("S");
        }

        // 残ったものに対しては自由に
        for (String s : atoms.keySet())
        {
            formula = formula + s + atoms.get(s);
        }

        // 終了
        return formula;
    }

    /**
     * Obtains molecular formulas in which CHONPS are ordered, omitting counts of 1.
     *
     * @return The formatted formula, or null if the formula is invalid.
     */
    public String getFormattedMF_CHONPS_hide1(String inputFormula)
    {
        HashMap<String, Integer> atoms = this.getAtomCounts(inputFormula);
        if (atoms == null)
        {
            // エラーが起きました
            return null;
        }

        String formula = "";
        // 規定の順番で結果Formulaに格納する
        if (atoms.containsKey("C"))
        {
            // A count of 1 is left out, so "C1H4O1" becomes "CH4O".
            if (atoms.get("C").toString().equals("1"))
            {
                formula = formula + "C";
            }
            else
            {
                formula = formula + "C" + atoms.get("C");
            }
            atoms.remove("C");
        }
        if (atoms.containsKey("H"))
        {
            if (atoms.get("H").toString().equals("1"))
            {
                formula = formula + "H";
            }
            else
            {
                formula = formula + "H" + atoms.get("H");
            }
            atoms.remove("H");
        }
        if (atoms.containsKey("O"))
        {
            if (atoms.get("O").toString().equals("1"))
            {
                formula = formula + "O";
            }
            else
            {
                formula = formula + "O" + atoms.get("O");
            }
            atoms.remove("O");
        }
        if (atoms.containsKey("N"))
        {
            if (atoms.get("N").toString().equals("1"))
            {
                formula = formula + "N";
            }
            else
            {
                formula = formula + "N" + atoms.get("N");
            }
            atoms.remove("N");
        }
        if (atoms.containsKey("P"))
        {
            if (atoms.get("P").toString().equals("1"))
            {
                formula = formula + "P";
            }
            else
            {
                formula = formula + "P" + atoms.get("P");
            }
            atoms.remove("P");
        }
        if (atoms.containsKey("S"))
        {
            if (atoms.get("S").toString().equals("1"))
            {
                formula = formula + "S";
            }
            else
            {
                formula = formula + "S" + atoms.get("S");
            }
            atoms.remove("S");
        }

        // 残ったものに対しては自由に
        for (String s : atoms.keySet())
        {
            if (atoms.get(s) == 1)
            {
                formula = formula + s;
            }
            else
            {
                formula = formula + s + atoms.get(s);
            }
        }
        // 終了
        return formula;
    }

    /**
     * Obtains molecular formulas in which CHNOPS are ordered.
     *
     * @return The formatted formula, or null if the formula is invalid.
     */
    public String getFormattedMF(String inputFormula)
    {
        HashMap<String, Integer> atoms = this.getAtomCounts(inputFormula);
        if (atoms == null)
        {
            // エラーが起きました
            return null;
        }

        String formula = "";
        // 規定の順番で結果Formulaに格納する
        if (atoms.containsKey("C"))
        {
            formula = formula + "C" + atoms.get("C");
            atoms.remove("C");
        }
        if (atoms.containsKey("H"))
        {
            formula = formula + "H" + atoms.get("H");
            atoms.remove("H");
        }
        if (atoms.containsKey("N"))
        {
            formula = formula + "N" + atoms.get("N");
            atoms.remove("N");
        }
        if (atoms.containsKey("O"))
        {
            formula = formula + "O" + atoms.get("O");
            atoms.remove("O");
        }
        if (atoms.containsKey("P"))
        {
            formula = formula + "P" + atoms.get("P");
            atoms.remove("P");
        }
        if (atoms.containsKey("S"))
        {
            formula = formula + "S" + atoms.get("S");
            atoms.remove("S");
        }

        // 残ったものに対しては自由に
        for (String s : atoms.keySet())
        {
            formula = formula + s + atoms.get(s);
        }

        // 終了
        return formula;
    }

    /**
     * Obtains molecular formulas in which CHNOPS are ordered, omitting counts of 1.
     *
     * @return The formatted formula, or null if the formula is invalid.
     */
    public String getFormattedMF_hide1(String inputFormula)
    {
        HashMap<String, Integer> atoms = this.getAtomCounts(inputFormula);
        if (atoms == null)
        {
            // エラーが起きました
            return null;
        }

        String formula = "";
        // 規定の順番で結果Formulaに格納する
        if (atoms.containsKey("C"))
        {
            if (atoms.get("C").toString().equals("1"))
            {
                formula = formula + "C";
            }
            else
            {
                formula = formula + "C" + atoms.get("C");
            }
            atoms.remove("C");
        }
        if (atoms.containsKey("H"))
        {
            if (atoms.get("H").toString().equals("1"))
            {
                formula = formula + "H";
            }
            else
            {
                formula = formula + "H" + atoms.get("H");
            }
            atoms.remove("H");
        }
        if (atoms.containsKey("N"))
        {
            if (atoms.get("N").toString().equals("1"))
            {
                formula = formula + "N";
            }
            else
            {
                formula = formula + "N" + atoms.get("N");
            }
            atoms.remove("N");
        }
        if (atoms.containsKey("O"))
        {
            if (atoms.get("O").toString().equals("1"))
            {
                formula = formula + "O";
            }
            else
            {
                formula = formula + "O" + atoms.get("O");
            }
            atoms.remove("O");
        }
        if (atoms.containsKey("P"))
        {
            if (atoms.get("P").toString().equals("1"))
            {
                formula = formula + "P";
            }
            else
            {
                formula = formula + "P" + atoms.get("P");
            }
            atoms.remove("P");
        }
        if (atoms.containsKey("S"))
        {
            if (atoms.get("S").toString().equals("1"))
            {
                formula = formula + "S";
            }
            else
            {
                formula = formula + "S" + atoms.get("S");
            }
            atoms.remove("S");
        }

        // 残ったものに対しては自由に
        for (String s : atoms.keySet())
        {
            if (atoms.get(s) == 1)
            {
                formula = formula + s;
            }
            else
            {
                formula = formula + s + atoms.get(s);
            }
        }
        // 終了
        return formula;
    }

    /**
     * Obtains a HashMap<AtomName,Relative atomic mass> using the most abundant isotopes
     * 　 Supposes that it is impossible to use two most abundant isotopes for a chemical element.
     */
    @Deprecated
    public HashMap<String, Double> getAtomWeightMostAbundant()
    {
        HashMap<String, Double> ret = new HashMap<>();

        // Values are copied into a new map at call time.
        for (String s : chemicalSymbolToAtomData.keySet().toArray(new String[0]))
        {
            ret.put(s, chemicalSymbolToAtomData.get(s).getAtomicWeight());
        }

        return ret;
    }

    /**
     * Obtains a HashMap<AtomName,Relative atomic mass> using the most abundant isotopes.
     */
    @Deprecated
    public HashMap<String, String> getAtomWeight()
    {
        HashMap<String, String> ret = new HashMap<>();

        for (String s : chemicalSymbolToAtomData.keySet().toArray(new String[0]))
        {
            ret.put(s, Double.toString(chemicalSymbolToAtomData.get(s).getAtomicWeight()));
        }

        return ret;
    }

    /**
     * Get the available isotopes.
     *
     * @param atom
     * @return Atomic weight to natural abundance for each isotope of the element.
     */
    public TreeMap<Double, Double> getIsotopeProperties(String atom)
    {
        TreeMap<Double, Double> ret = new TreeMap<>();

        for (AtomData at : atomData)
        {
            if (at.getName().equals(atom))
            {
                // Keyed and sorted by isotope mass, ascending; two isotopes with the same mass
                // would keep only the last.
                ret.put(at.getAtomicWeight(), at.getNaturalAbundance());
            }
        }
        return ret;
    }

    /**
     * Merges two formulas. Formulas are normalized formula.
     */
    public String getMergedFormula(String formula1, String formula2)
    {
        String ret = "";

        // An empty input returns the other one as given, without formatting.
        if (formula1.equals(""))
        {
            return formula2;
        }
        if (formula2.equals(""))
        {
            return formula1;
        }
        // Non-empty inputs must be valid formulas, since the parsed maps are used without a null
        // check. For example, "CH4" and "O2" give "C1H4O2".
        HashMap<String, Integer> countFormula1 = this.getAtomCounts(formula1);
        HashMap<String, Integer> countFormula2 = this.getAtomCounts(formula2);
        String[] atoms1 = countFormula1.keySet().toArray(new String[0]);
        String[] atoms2 = countFormula2.keySet().toArray(new String[0]);
        HashSet<String> allAtoms = new HashSet<>();
        // 両方の分子式を構成する原子の種類を取得する
        for (int i = 0; i < atoms1.length; i++)
        {
            allAtoms.add(atoms1[i]);
        }
        for (int i = 0; i < atoms2.length; i++)
        {
            allAtoms.add(atoms2[i]);
        }
        String[] atomsArray = allAtoms.toArray(new String[0]);
        String newFormula = "";
        for (int i = 0; i < atomsArray.length; i++)
        {
            int count = 0;
            if (countFormula1.containsKey(atomsArray[i]))
            {
                count += countFormula1.get(atomsArray[i]);
            }
            if (countFormula2.containsKey(atomsArray[i]))
            {
                count += countFormula2.get(atomsArray[i]);
            }
            newFormula = newFormula + atomsArray[i] + count;
        }
        ret = this.getFormattedMF(newFormula);

        return ret;
    }

    /**
     * Subtracts "formula pull" from "formula subject". A returning array value could contain "".
     *
     * @param formulaSubject Subject formula subtracted from
     * @param formulaPull Formula to subtract
     * @return Array: index0, formula value after subtraction; index1, atoms that could not be subtracted
     * (formulaPull itself when the subject is empty); either could become blank ("")
     */
    public String[] getSubtractedFormula(String formulaSubject, String formulaPull)
    {
        // Variables
        String[] ret = {"", ""};

        // Starts

        if (formulaSubject.equals(""))
        {
            // Cannot subtract something when subject is empty.
            ret[1] = formulaPull;
            // The early returns hand back the other input unformatted.
            return ret;
        }
        if (formulaPull.equals(""))
        {
            // Cannot pull anything when something is blank.
            ret[0] = formulaSubject;
            return ret;
        }

        // Variables
        HashMap<String, Integer> countFormula1 = this.getAtomCounts(formulaSubject);
        HashMap<String, Integer> countFormula2 = this.getAtomCounts(formulaPull);
        String[] atoms1 = countFormula1.keySet().toArray(new String[0]);
        String[] atoms2 = countFormula2.keySet().toArray(new String[0]);
        HashSet<String> allAtoms = new HashSet<>();

        // Gets a list of atoms presented in either two formulae.
        for (int i = 0; i < atoms1.length; i++)
        {
            allAtoms.add(atoms1[i]);
        }
        for (int i = 0; i < atoms2.length; i++)
        {
            allAtoms.add(atoms2[i]);
        }
        String[] atomsArray = allAtoms.toArray(new String[0]);
        String newFormula = "";
        String minusFormula = "";
        for (int i = 0; i < atomsArray.length; i++)
        {
            int count = 0;
            boolean found = false;
            if (countFormula1.containsKey(atomsArray[i]))
            {
                count += countFormula1.get(atomsArray[i]);
                found = true;
            }
            if (countFormula2.containsKey(atomsArray[i]))
            {
                count -= countFormula2.get(atomsArray[i]);
            }
            // Atoms that cancel exactly are dropped. C6H12O6 minus H2O gives {"C6H10O5", ""}, and
            // CH4 minus O2 gives {"C1H4", "O2"}.
            if (count == 0)
            {
                continue;
            }

            // Adds a chemical element
            if (found && count > 0)
            {
                // found && count > 0 ... common positive atom
                newFormula = newFormula + atomsArray[i] + count;
            }
            else
            {
                // not found && count < 0 : was 0, now negative : added
                // found && count < 0 : positive, now negative : added
                count *= -1;
                // Amounts of formulaPull left over are stored as positive counts in the second
                // result.
                minusFormula = minusFormula + atomsArray[i] + count;
            }
        }
        if (!newFormula.equals(""))
        {
            ret[0] = this.getFormattedMF(newFormula);
        }
        if (!minusFormula.equals(""))
        {
            ret[1] = this.getFormattedMF(minusFormula);
        }

        // Ends
        return ret;
    }

    /**
     * 入力分子式を指定数分かけた分子式を出力する。
     */
    public String getMultipliedFormula(String formula, int multiplicator)
    {
        String ret = "";

        // The factor-1 case returns the input unchanged and unformatted, even if it would not
        // parse.
        if (multiplicator == 1)
        {
            return formula;
        }

        if (formula.equals("") || multiplicator == 0)
        {
            return "";
        }
        // Negative factors give "", as does 0.
        if (multiplicator < 0)
        {
            return "";
        }

        HashMap<String, Integer> countFormula = this.getAtomCounts(formula);
        String[] atoms = countFormula.keySet().toArray(new String[0]);

        for (int i = 0; i < atoms.length; i++)
        {
            // For example, "CH4" × 3 gives "C3H12" after formatting.
            int count = countFormula.get(atoms[i]) * multiplicator;
            ret = ret + atoms[i] + count;
        }

        ret = this.getFormattedMF(ret);

        return ret;
    }

    /**
     * 有効数字を考慮した丸め関数。 値 in を小数点第m位で四捨五入し、小数点以下m-1桁にする場合、
     * roundHU（in, m）とすれば良い。 Rounds in up to mth decimal place.
     *
     * @param in
     * @param m ($m-1$-digits)
     * @return mth decimal number of "in" is rounded.
     */
    public static double roundHU(double in, int m)
    {
        double out;
        // m is the decimal place that gets rounded, so m − 1 places remain; roundHU(1.235, 3)
        // gives 1.24.
        m--;
        if (m >= 0)
        {
            // Building the BigDecimal from String.valueOf uses the short decimal form of the
            // double, so 1.235 is rounded as 1.235 rather than as its binary expansion.
            BigDecimal bd = new BigDecimal(String.valueOf(in));
            out = bd.setScale(m, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        else
        {
            // This branch is for original m ≤ 0 and rounds left of the point. With m = 0, 1234.5 /
            // 10 = 123.45 rounds to 123, giving 1230. HALF_UP rounds halves away from zero, so
            // -1.235 with m = 3 gives -1.24.
            double value = Math.pow(10, (-m));
            in = in / value;
            BigDecimal bd = new BigDecimal(String.valueOf(in));
            out = bd.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            out = out * value;
        }
        return out;
    }

    public static ArrayList<Adduct> getDefaultAdducts()
    {
        // Adducts come from their own built-in resource, independent of any isotope data file
        // given to the constructor.
        return LogicAdduct.loadDefaultAdducts(DATA_PATH_DEFAULT_ADDUCT);
    }

    public static ArrayList<Adduct> loadAdducts(File file)
    {
        return LogicAdduct.loadAdducts(file);
    }

    /**
     * Saves adducts to a file.
     *
     * @param adducts
     * @param outFile
     */
    public static void saveAdducts(ArrayList<Adduct> adducts, File outFile)
    {
        LogicAdduct.saveAdducts(adducts, outFile);
    }
}
