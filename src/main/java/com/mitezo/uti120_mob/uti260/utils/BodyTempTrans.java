/*
 * Converts a measured temperature to a corrected one using sixteen lookup tables, one for each odd
 * ambient temperature from 5 to 35. It also offers a separate quadratic correction driven by a
 * peak-to-valley difference. The constructor parses each JSON string into a sorted map from
 * measured tenths of a degree to corrected degrees, then registers every map in envMap under its
 * ambient value. transform clamps its inputs, picks the table for the ambient value (blending the
 * two neighbouring tables for an even ambient value) and reads the corrected value through
 * getTempByEnv, which interpolates linearly between table keys. DistanceCompensation uses only the
 * two coefficient arrays and shares no state with the tables.
 */
package com.mitezo.uti120_mob.uti260.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * The tables are built in the constructor, so each new instance parses all sixteen strings again
 * and owns its own maps.
 */
public class BodyTempTrans {

    /**
     * Each string is a JSON array of [measured, corrected] pairs, both in tenths of a degree, so
     * the pair [360,394] here means a reading of 36.0 becomes 39.4 at ambient 5. Keys step by 10
     * up to 260, by 5 up to 300, by 2 up to 400, then by 5 up to 430. Every table starts at
     * [200,200] and ends at [430,500], and those fixed end keys are what let the interpolation
     * searches stop.
     */
    public String temp5Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,255],[260,270],[265,280],[270,290],[275,300],[280,311],[285,322],[290,357],[295,358],[300,359],[302,360],[304,361],[306,362],[308,362],[310,362],[312,363],[314,364],[316,365],[318,365],[320,365],[322,366],[324,366],[326,366],[328,367],[330,368],[332,369],[334,369],[336,370],[338,371],[340,371],[342,372],[344,374],[346,375],[348,378],[350,381],[352,383],[354,386],[356,389],[358,391],[360,394],[362,397],[364,399],[366,401],[368,402],[370,404],[372,407],[374,409],[376,411],[378,413],[380,415],[382,416],[384,417],[386,420],[388,423],[390,425],[392,427],[394,429],[396,431],[398,433],[400,436],[405,440],[410,445],[415,460],[420,470],[425,480],[430,500]]";
    /**
     * The remaining strings keep the same [measured, corrected] layout in tenths and the same
     * first and last keys, 200 and 430. Only the corrected column varies with ambient temperature.
     */
    public String temp7Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,272],[270,287],[275,305],[280,321],[285,325],[290,356],[295,356],[300,358],[302,359],[304,359],[306,360],[308,361],[310,362],[312,362],[314,363],[316,364],[318,365],[320,365],[322,365],[324,366],[326,367],[328,367],[330,368],[332,368],[334,369],[336,370],[338,370],[340,370],[342,373],[344,374],[346,376],[348,380],[350,381],[352,383],[354,384],[356,388],[358,390],[360,394],[362,396],[364,398],[366,400],[368,403],[370,404],[372,406],[374,408],[376,410],[378,412],[380,414],[382,416],[384,418],[386,419],[388,420],[390,421],[392,425],[394,428],[396,431],[398,433],[400,436],[405,437],[410,442],[415,455],[420,470],[425,485],[430,500]]";
	public String temp9Json = "[[200,200],[210,210],[220,225],[230,241],[240,255],[250,269],[260,285],[265,302],[270,316],[275,331],[280,344],[285,348],[290,351],[295,355],[300,358],[302,360],[304,362],[306,363],[308,364],[310,364],[312,364],[314,365],[316,365],[318,365],[320,365],[322,365],[324,366],[326,366],[328,367],[330,368],[332,369],[334,369],[336,370],[338,370],[340,371],[342,373],[344,373],[346,377],[348,380],[350,381],[352,383],[354,386],[356,388],[358,390],[360,394],[362,397],[364,398],[366,400],[368,403],[370,405],[372,408],[374,410],[376,411],[378,412],[380,413],[382,415],[384,417],[386,420],[388,422],[390,424],[392,426],[394,428],[396,428],[398,432],[400,436],[405,440],[410,444],[415,453],[420,471],[425,486],[430,500]]";
    public String temp11Json = "[[200,200],[210,210],[220,220],[230,235],[240,250],[250,265],[260,282],[265,299],[270,317],[275,334],[280,344],[285,346],[290,352],[295,356],[300,359],[302,361],[304,362],[306,363],[308,363],[310,363],[312,363],[314,364],[316,365],[318,365],[320,366],[322,366],[324,367],[326,367],[328,368],[330,368],[332,368],[334,369],[336,369],[338,370],[340,370],[342,371],[344,372],[346,373],[348,377],[350,380],[352,383],[354,386],[356,387],[358,389],[360,392],[362,395],[364,398],[366,400],[368,403],[370,404],[372,405],[374,407],[376,410],[378,413],[380,415],[382,417],[384,419],[386,420],[388,421],[390,423],[392,425],[394,427],[396,429],[398,431],[400,434],[405,439],[410,443],[415,452],[420,469],[425,483],[430,500]]";
    public String temp13Json = "[[200,200],[210,210],[220,220],[230,235],[240,250],[250,265],[260,282],[265,299],[270,317],[275,334],[280,344],[285,346],[290,351],[295,357],[300,359],[302,360],[304,361],[306,362],[308,362],[310,363],[312,363],[314,364],[316,364],[318,364],[320,365],[322,365],[324,366],[326,366],[328,366],[330,367],[332,367],[334,368],[336,368],[338,369],[340,369],[342,370],[344,370],[346,371],[348,371],[350,373],[352,375],[354,380],[356,380],[358,381],[360,381],[362,397],[364,398],[366,399],[368,400],[370,401],[372,403],[374,405],[376,408],[378,409],[380,411],[382,414],[384,416],[386,419],[388,420],[390,422],[392,424],[394,426],[396,428],[398,431],[400,434],[405,439],[410,443],[415,454],[420,475],[425,486],[430,500]]";
	public String temp15Json = "[[200,200],[210,210],[220,220],[230,235],[240,250],[250,265],[260,282],[265,299],[270,317],[275,334],[280,340],[285,344],[290,349],[295,353],[300,357],[302,359],[304,362],[306,362],[308,362],[310,362],[312,363],[314,363],[316,364],[318,364],[320,365],[322,365],[324,365],[326,366],[328,366],[330,367],[332,367],[334,368],[336,368],[338,369],[340,369],[342,370],[344,370],[346,372],[348,374],[350,376],[352,377],[354,380],[356,383],[358,386],[360,388],[362,390],[364,392],[366,396],[368,400],[370,401],[372,402],[374,405],[376,406],[378,409],[380,411],[382,413],[384,415],[386,417],[388,419],[390,420],[392,423],[394,425],[396,427],[398,429],[400,432],[405,436],[410,440],[415,450],[420,465],[425,482],[430,500]]";
    public String temp17Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,271],[270,284],[275,297],[280,312],[285,317],[290,322],[295,325],[300,356],[302,357],[304,358],[306,358],[308,362],[310,362],[312,363],[314,363],[316,364],[318,364],[320,364],[322,365],[324,365],[326,366],[328,366],[330,366],[332,366],[334,367],[336,367],[338,368],[340,369],[342,369],[344,370],[346,371],[348,373],[350,376],[352,378],[354,379],[356,381],[358,384],[360,385],[362,390],[364,392],[366,396],[368,398],[370,399],[372,402],[374,403],[376,406],[378,408],[380,409],[382,411],[384,413],[386,415],[388,417],[390,420],[392,421],[394,424],[396,426],[398,428],[400,430],[405,435],[410,440],[415,450],[420,466],[425,484],[430,500]]";
	public String temp19Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,284],[275,299],[280,312],[285,328],[290,340],[295,347],[300,352],[302,355],[304,356],[306,357],[308,358],[310,359],[312,360],[314,361],[316,362],[318,362],[320,362],[322,362],[324,363],[326,364],[328,364],[330,365],[332,365],[334,366],[336,366],[338,367],[340,367],[342,368],[344,368],[346,369],[348,370],[350,371],[352,372],[354,373],[356,377],[358,379],[360,380],[362,385],[364,387],[366,389],[368,391],[370,394],[372,396],[374,399],[376,400],[378,403],[380,406],[382,408],[384,410],[386,411],[388,413],[390,415],[392,417],[394,421],[396,423],[398,424],[400,425],[405,430],[410,435],[415,438],[420,455],[425,471],[430,500]]";
	public String temp21Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,270],[275,285],[280,301],[285,312],[290,327],[295,342],[300,346],[302,351],[304,354],[306,356],[308,357],[310,357],[312,359],[314,360],[316,361],[318,362],[320,362],[322,362],[324,362],[326,362],[328,363],[330,363],[332,364],[334,365],[336,366],[338,367],[340,367],[342,367],[344,368],[346,369],[348,369],[350,370],[352,370],[354,371],[356,372],[358,373],[360,375],[362,377],[364,380],[366,383],[368,385],[370,387],[372,390],[374,393],[376,395],[378,397],[380,399],[382,401],[384,402],[386,405],[388,407],[390,408],[392,409],[394,410],[396,414],[398,418],[400,420],[405,423],[410,429],[415,432],[420,462],[425,481],[430,500]]";
	public String temp23Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,270],[275,275],[280,280],[285,298],[290,315],[295,331],[300,340],[302,343],[304,345],[306,347],[308,349],[310,351],[312,354],[314,356],[316,358],[318,358],[320,359],[322,360],[324,361],[326,362],[328,362],[330,363],[332,363],[334,364],[336,364],[338,365],[340,365],[342,365],[344,366],[346,366],[348,366],[350,367],[352,368],[354,368],[356,369],[358,370],[360,371],[362,372],[364,373],[366,374],[368,377],[370,380],[372,381],[374,384],[376,387],[378,389],[380,393],[382,395],[384,397],[386,399],[388,401],[390,403],[392,404],[394,407],[396,409],[398,412],[400,413],[405,418],[410,423],[415,428],[420,434],[425,448],[430,500]]";
	public String temp25Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,270],[275,275],[280,285],[285,299],[290,312],[295,328],[300,340],[302,342],[304,345],[306,346],[308,348],[310,350],[312,352],[314,354],[316,355],[318,357],[320,358],[322,359],[324,361],[326,361],[328,362],[330,363],[332,363],[334,363],[336,363],[338,364],[340,365],[342,366],[344,366],[346,367],[348,367],[350,367],[352,368],[354,368],[356,369],[358,369],[360,371],[362,371],[364,372],[366,374],[368,376],[370,378],[372,380],[374,382],[376,385],[378,388],[380,390],[382,393],[384,396],[386,398],[388,400],[390,402],[392,404],[394,406],[396,408],[398,411],[400,412],[405,417],[410,421],[415,432],[420,451],[425,478],[430,500]]";
	public String temp27Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,270],[275,275],[280,285],[285,298],[290,312],[295,327],[300,340],[302,341],[304,343],[306,346],[308,348],[310,350],[312,352],[314,354],[316,356],[318,358],[320,358],[322,359],[324,361],[326,361],[328,362],[330,362],[332,362],[334,363],[336,363],[338,364],[340,365],[342,366],[344,366],[346,367],[348,367],[350,367],[352,368],[354,368],[356,369],[358,369],[360,370],[362,371],[364,372],[366,374],[368,375],[370,377],[372,380],[374,383],[376,386],[378,388],[380,391],[382,392],[384,396],[386,397],[388,399],[390,402],[392,404],[394,406],[396,408],[398,410],[400,411],[405,417],[410,421],[415,438],[420,456],[425,481],[430,500]]";
	public String temp29Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,270],[275,275],[280,280],[285,298],[290,312],[295,327],[300,340],[302,341],[304,343],[306,345],[308,350],[310,351],[312,352],[314,354],[316,356],[318,357],[320,358],[322,360],[324,361],[326,362],[328,362],[330,363],[332,363],[334,364],[336,364],[338,364],[340,365],[342,365],[344,366],[346,366],[348,367],[350,367],[352,368],[354,368],[356,369],[358,369],[360,370],[362,371],[364,372],[366,374],[368,375],[370,377],[372,380],[374,382],[376,383],[378,388],[380,390],[382,392],[384,394],[386,398],[388,400],[390,402],[392,404],[394,404],[396,405],[398,410],[400,412],[405,416],[410,420],[415,437],[420,454],[425,479],[430,500]]";
	public String temp31Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,270],[275,275],[280,280],[285,298],[290,312],[295,327],[300,340],[302,341],[304,343],[306,345],[308,350],[310,351],[312,352],[314,354],[316,356],[318,357],[320,357],[322,357],[324,358],[326,358],[328,360],[330,360],[332,360],[334,361],[336,361],[338,361],[340,362],[342,362],[344,362],[346,363],[348,363],[350,364],[352,365],[354,365],[356,366],[358,367],[360,368],[362,369],[364,369],[366,371],[368,372],[370,373],[372,376],[374,377],[376,378],[378,379],[380,381],[382,382],[384,384],[386,385],[388,392],[390,393],[392,392],[394,396],[396,398],[398,401],[400,407],[405,412],[410,420],[415,438],[420,456],[425,476],[430,500]]";
	public String temp33Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,270],[275,275],[280,280],[285,298],[290,312],[295,327],[300,340],[302,341],[304,343],[306,345],[308,350],[310,350],[312,352],[314,354],[316,356],[318,357],[320,358],[322,360],[324,362],[326,362],[328,363],[330,363],[332,364],[334,364],[336,364],[338,365],[340,365],[342,365],[344,366],[346,366],[348,366],[350,367],[352,367],[354,367],[356,368],[358,368],[360,368],[362,369],[364,369],[366,369],[368,369],[370,369],[372,371],[374,372],[376,373],[378,374],[380,376],[382,378],[384,380],[386,382],[388,385],[390,387],[392,389],[394,391],[396,394],[398,396],[400,398],[405,402],[410,404],[415,418],[420,439],[425,471],[430,500]]";
	public String temp35Json = "[[200,200],[210,210],[220,220],[230,230],[240,240],[250,250],[260,260],[265,265],[270,270],[275,275],[280,280],[285,298],[290,312],[295,327],[300,340],[302,341],[304,343],[306,345],[308,350],[310,350],[312,352],[314,354],[316,356],[318,357],[320,358],[322,360],[324,362],[326,362],[328,363],[330,363],[332,363],[334,364],[336,364],[338,364],[340,365],[342,365],[344,365],[346,366],[348,366],[350,366],[352,367],[354,367],[356,368],[358,368],[360,368],[362,369],[364,369],[366,370],[368,371],[370,372],[372,373],[374,375],[376,377],[378,379],[380,381],[382,383],[384,385],[386,387],[388,390],[390,393],[392,395],[394,398],[396,400],[398,402],[400,404],[405,408],[410,413],[415,418],[420,442],[425,475],[430,500]]";

	/**
	 * Each map is filled by the constructor from the string with the same number. It stays null if
	 * parsing fails before its block is reached.
	 */
	public Map<Integer, Float> temp5;
	public Map<Integer, Float> temp7;
	public Map<Integer, Float> temp9;
	public Map<Integer, Float> temp11;
	public Map<Integer, Float> temp13;
	public Map<Integer, Float> temp15;
	public Map<Integer, Float> temp17;
	public Map<Integer, Float> temp19;
	public Map<Integer, Float> temp21;
	public Map<Integer, Float> temp23;
	public Map<Integer, Float> temp25;
	public Map<Integer, Float> temp27;
	public Map<Integer, Float> temp29;
	public Map<Integer, Float> temp31;
	public Map<Integer, Float> temp33;
	public Map<Integer, Float> temp35;

	/**
	 * Maps each ambient temperature in whole degrees (5, 7, ..., 35) to its table. transform
	 * relies on both ends, 5 and 35, being present so that its outward searches stop after
	 * clamping.
	 */
	private Map<Integer, Map<Integer, Float>> envMap;


	/**
	 * Field initializers run before this body, so all the JSON strings are already set when
	 * parsing begins.
	 */
	public BodyTempTrans() {
		try {
			// Each of the sixteen blocks repeats the same steps. It parses the string, then for
			// each pair stores the first element as an integer key and the second divided by 10 as
			// a float, so [360,394] becomes 360 → 39.4.
			temp5 = new TreeMap<Integer, Float>();
			JSONArray temp5jsonArray = new JSONArray(temp5Json);
			for (int i = 0, length = temp5jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp5jsonArray.optJSONArray(i);
				// optInt yields 0 for a missing or non-numeric element instead of throwing.
				// Dividing by 10f produces a float in degrees rather than an integer division.
				temp5.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp7 = new TreeMap<Integer, Float>();
			JSONArray temp7jsonArray = new JSONArray(temp7Json);
			for (int i = 0, length = temp7jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp7jsonArray.optJSONArray(i);
				temp7.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp9 = new TreeMap<Integer, Float>();
			JSONArray temp9jsonArray = new JSONArray(temp9Json);
			for (int i = 0, length = temp9jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp9jsonArray.optJSONArray(i);
				temp9.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp11 = new TreeMap<Integer, Float>();
			JSONArray temp11jsonArray = new JSONArray(temp11Json);
			for (int i = 0, length = temp11jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp11jsonArray.optJSONArray(i);
				temp11.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp13 = new TreeMap<Integer, Float>();
			JSONArray temp13jsonArray = new JSONArray(temp13Json);
			for (int i = 0, length = temp13jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp13jsonArray.optJSONArray(i);
				temp13.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp15 = new TreeMap<Integer, Float>();
			JSONArray temp15jsonArray = new JSONArray(temp15Json);
			for (int i = 0, length = temp15jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp15jsonArray.optJSONArray(i);
				temp15.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp17 = new TreeMap<Integer, Float>();
			JSONArray temp17jsonArray = new JSONArray(temp17Json);
			for (int i = 0, length = temp17jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp17jsonArray.optJSONArray(i);
				temp17.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp19 = new TreeMap<Integer, Float>();
			JSONArray temp19jsonArray = new JSONArray(temp19Json);
			for (int i = 0, length = temp19jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp19jsonArray.optJSONArray(i);
				temp19.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp21 = new TreeMap<Integer, Float>();
			JSONArray temp21jsonArray = new JSONArray(temp21Json);
			for (int i = 0, length = temp21jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp21jsonArray.optJSONArray(i);
				temp21.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp23 = new TreeMap<Integer, Float>();
			JSONArray temp23jsonArray = new JSONArray(temp23Json);
			for (int i = 0, length = temp23jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp23jsonArray.optJSONArray(i);
				temp23.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp25 = new TreeMap<Integer, Float>();
			JSONArray temp25jsonArray = new JSONArray(temp25Json);
			for (int i = 0, length = temp25jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp25jsonArray.optJSONArray(i);
				temp25.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp27 = new TreeMap<Integer, Float>();
			JSONArray temp27jsonArray = new JSONArray(temp27Json);
			for (int i = 0, length = temp27jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp27jsonArray.optJSONArray(i);
				temp27.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp29 = new TreeMap<Integer, Float>();
			JSONArray temp29jsonArray = new JSONArray(temp29Json);
			for (int i = 0, length = temp29jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp29jsonArray.optJSONArray(i);
				temp29.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp31 = new TreeMap<Integer, Float>();
			JSONArray temp31jsonArray = new JSONArray(temp31Json);
			for (int i = 0, length = temp31jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp31jsonArray.optJSONArray(i);
				temp31.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp33 = new TreeMap<Integer, Float>();
			JSONArray temp33jsonArray = new JSONArray(temp33Json);
			for (int i = 0, length = temp33jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp33jsonArray.optJSONArray(i);
				temp33.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}
			temp35 = new TreeMap<Integer, Float>();
			JSONArray temp35jsonArray = new JSONArray(temp35Json);
			for (int i = 0, length = temp35jsonArray.length(); i < length; i++) {
				JSONArray tempJsonArray = temp35jsonArray.optJSONArray(i);
				temp35.put(tempJsonArray.optInt(0), tempJsonArray.optInt(1) / 10f);
			}

			// The keys here match the number in each field name. Odd values only are registered,
			// which is why transform has to blend tables for even ambient values.
			envMap = new HashMap<Integer, Map<Integer, Float>>();
			envMap.put(5, temp5);
			envMap.put(7, temp7);
			envMap.put(9, temp9);
			envMap.put(11, temp11);
			envMap.put(13, temp13);
			envMap.put(15, temp15);
			envMap.put(17, temp17);
			envMap.put(19, temp19);
			envMap.put(21, temp21);
			envMap.put(23, temp23);
			envMap.put(25, temp25);
			envMap.put(27, temp27);
			envMap.put(29, temp29);
			envMap.put(31, temp31);
			envMap.put(33, temp33);
			envMap.put(35, temp35);
		} catch (Exception e) {
			// Any parse failure is printed and the constructor still returns normally, leaving
			// every map not yet assigned, including envMap, null.
			e.printStackTrace();
		}


	}

	/**
	 * 温度温补
	 *
	 * @param temp               测得的温度
	 * @param envTemp            环境温度
	 * @param enable             温补使能
	 * @param dcompEnable        位移补偿使能
	 * @param A             位移补偿参数A
	 * @param B             位移补偿参数B
	 * @param times              峰效确保个数
	 * @param PeakValueData      峰效
	 * @param ValleyPojo  谷效
	 * @return 补偿后的温度
	 */
    public float transform(float temp, int envTemp, boolean enable, boolean dcompEnable, float A, float B, long times, byte[] PeakValueData, byte[] ValleyPojo) {
        //是否开启温度温补，如果开启
		if (enable) {
			// When enable is false, the input temperature is returned untouched. Clamping to
			// 5..35, the range of registered ambient values, guarantees that an unregistered value
			// has a registered neighbour on both sides.
			if (envTemp < 5) {
				envTemp = 5;
			} else if (envTemp > 35) {
				envTemp = 35;
			}
			// Clamping to 20..43 keeps the key within 200..430, the first and last keys of every
			// table, so getTempByEnv always finds both a lower and an upper neighbour.
			if (temp <= 20) {
				temp = 20;
			} else if (temp >= 43) {
				temp = 43;
			}

			// The cast truncates toward zero, so a reading of 36.57 gives key 365, not 366.
			int key = (int) (temp * 10);
			// After clamping, this test fails only for even ambient values, such as 6 or 34.
			if (!envMap.containsKey(envTemp)) {
				// interpolate between the nearest lower and upper ambient tables
				int next = envTemp - 1;
				float le1, le2;
				// count1 and count2 become the distances from envTemp to the nearest registered
				// ambient values below and above. Because every odd value from 5 to 35 is
				// registered, an even envTemp always ends with count1 = count2 = 1.
				int count1 = 1, count2 = 1;
				// Walks down from envTemp - 1 until a registered ambient value is found. The clamp
				// guarantees that 5 stops it at the latest.
				while (!envMap.containsKey(next)) {
					count1++;
					next--;
				}
				// The same key is looked up in both neighbouring tables before the two results are
				// blended.
				le1 = getTempByEnv(key, envMap.get(next));
				next = envTemp + 1;
				// Walks up symmetrically, and the clamp guarantees that 35 stops it.
				while (!envMap.containsKey(next)) {
					count2++;
					next++;
				}
				le2 = getTempByEnv(key, envMap.get(next));
				// Each neighbour is weighted by the other's distance, so the nearer table counts
				// more. With both distances equal to 1 this is a plain average: ambient 6 with a
				// reading of 30.0 gives (35.9 + 35.8) / 2 = 35.85, using the tables for 5 and 7.
				temp = le1 * (count2 / (count1 + count2 + 0f)) + le2 * (count1 / (count1 + count2 + 0f));
			} else {
				// A registered ambient value reads its own table directly, with no blending.
				temp = getTempByEnv(key, envMap.get(envTemp));
			}
		}
        // With enable set, the result always comes from the tables, never from the raw reading. At
        // the clamped ends every table maps 200 to 20.0 and 430 to 50.0, so any reading of 43 or
        // more becomes 50.0.
        return temp;
    }
    /**
     * Looks up a key in tenths of a degree and returns corrected degrees, interpolating linearly
     * when the key falls between table entries. The key must lie within the map's smallest and
     * largest key for the two searches below to end.
     */
    private float getTempByEnv(int temp, Map<Integer, Float> tempMap) {
        // An exact key returns the stored value unchanged, which covers every step listed in the
        // tables.
        if (tempMap.containsKey(temp)) {
            return tempMap.get(temp);
        } else {
            // interpolate between the nearest lower and upper keys
            int next = temp - 1;
            float le1, le2;
            int count1 = 1, count2 = 1;
            // Steps down one tenth at a time, so count1 ends as the distance to the nearest lower
            // key. The loop that follows does the same upward for count2.
            while (!tempMap.containsKey(next)) {
                count1++;
                next--;
            }
            le1 = tempMap.get(next);
            next = temp + 1;
            while (!tempMap.containsKey(next)) {
                count2++;
                next++;
            }
            le2 = tempMap.get(next);
            // Weighting by the opposite distance gives linear interpolation. Key 263 in the
            // ambient-5 table lies 3 above 260 (27.0) and 2 below 265 (28.0), so the result is
            // 27.0 × 2/5 + 28.0 × 3/5 = 27.6. Adding 0f forces float division, so the weights are
            // not truncated to 0.
            return le1 * (count2 / (count1 + count2 + 0f)) + le2 * (count1 / (count1 + count2 + 0f));
        }
    }
	//位移数据拟合表
	float[] diffTableL = {-2.7664967F, 2.239708F
			, 1.032775F, -1.1725094F
			, -0.00054265F, 0.04907443F
			, 0.1349379F, -0.00306687F};

	/**
	 * DistanceCompensation indexes both coefficient arrays the same way. Entries 0, 1, 3 and 6
	 * build the constant term a as a cubic in the difference, entries 2, 5 and 7 build the linear
	 * coefficient b as a quadratic, and entry 4 is the fixed quadratic coefficient k. This array
	 * is used when low is false, and diffTableL when it is true.
	 */
	float[] diffTableH = {-16.285664F, -0.17469159F
			, 1.0794739F, -1.5723609F
			, -0.00026031F, 0.07678581F
			, 0.31919014F, -0.0083602F};

	/**
	 * 位移补偿
	 *
	 * @param PV_Difference 峰谷差
	 * @param Temp          测得的温度
	 * @param low           使用低段拟合表
	 * @return 补偿后的温度
	 */
	public float DistanceCompensation(float PV_Difference, float Temp, boolean low) {
		// Only an exact difference of 1.0 returns Temp unchanged. Any other value, however close,
		// goes through the polynomial below.
		if (PV_Difference == 1.0) {
			return Temp;
		}
		float a, b;
		float k;
		// Both branches compute the same formula and differ only in which coefficient array they
		// read.
		if (low)
		{
			// In other words, a = t0 + t1·d + t3·d² + t6·d³, where d is the peak-to-valley
			// difference and t is the chosen array.
			a = diffTableL[0] + diffTableL[1] * PV_Difference
					+ diffTableL[3] * PV_Difference * PV_Difference
					+ diffTableL[6] * PV_Difference * PV_Difference * PV_Difference;
			// Likewise, b = t2 + t5·d + t7·d², a quadratic in the difference.
			b = diffTableL[7] * PV_Difference * PV_Difference
					+ diffTableL[5] * PV_Difference + diffTableL[2];
			// k does not depend on the difference; it is taken straight from entry 4.
			k = diffTableL[4];
		} else {
			a = diffTableH[0] + diffTableH[1] * PV_Difference
					+ diffTableH[3] * PV_Difference * PV_Difference
					+ diffTableH[6] * PV_Difference * PV_Difference * PV_Difference;
			b = diffTableH[7] * PV_Difference * PV_Difference
					+ diffTableH[5] * PV_Difference + diffTableH[2];
			k = diffTableH[4];
		}
		// Horner form of k·T² + b·T + a. With a difference of 0 on the low table and Temp 36, a =
		// -2.7665, b = 1.0328 and k = -0.00054265, so (-0.01954 + 1.03278) × 36 - 2.7665 ≈ 33.71.
		return (k * Temp + b) * Temp + a;
	}

}
